/*
 * Turns a GraphState into a renderer-neutral GraphExportModel and writes that model as SVG text.
 * toExportModel counts each node's edges, then sizes and colours each placed node through
 * DotStyle. It gets edge polylines from routedEdges, which anchors each end at a port or clips it
 * to the node's circle through routeExportEdge. It then shifts all geometry so the smallest x and
 * y land at the margin. toSvg walks the model and writes edges and their arrowhead triangles
 * before nodes.
 */
package io.braronex.graphine.export

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import io.braronex.graphine.GraphState
import io.braronex.graphine.model.DotStyle
import io.braronex.graphine.model.EdgeConfig
import io.braronex.graphine.model.EdgeStyle
import io.braronex.graphine.model.NodePort
import kotlin.math.abs
import kotlin.math.sqrt

private fun Color.toCssColor(): String {
    // Each channel is scaled to 0..255, written in hex and padded to two digits, so 0.02f becomes
    // 5 and then "05". Alpha is left out here; callers write it as a separate opacity attribute.
    fun channel(v: Float) =
        (v * 255).toInt().coerceIn(0, 255).toString(16).let { if (it.length == 1) "0$it" else it }
    return "#${channel(red)}${channel(green)}${channel(blue)}"
}

internal fun routeExportEdge(
    from: Offset,
    to: Offset,
    fromRadius: Float,
    toRadius: Float,
    style: EdgeStyle,
    edgeConfig: EdgeConfig,
): ExportEdge {
    // Both ends are pulled back along the line between the two points onto their circles, so the
    // edge meets each dot's rim; a radius of 0 keeps the point as given.
    val source = clipToCircle(from, to, fromRadius)
    val target = clipToCircle(to, from, toRadius)
    val (points, isCubic) = when (style) {
        EdgeStyle.CURVED -> {
            // Both control points share the middle height, so the curve leaves and arrives
            // vertically; for source (0,0) and target (100,80) the controls are (0,40) and
            // (100,40).
            val controlY = (source.y + target.y) / 2f
            listOf(
                source,
                Offset(source.x, controlY),
                Offset(target.x, controlY),
                target,
            ) to true
        }

        EdgeStyle.ORTHOGONAL -> {
            // A mostly vertical gap gets a horizontal middle segment at midY, and otherwise a
            // vertical one at midX; for (0,0) to (30,100) the bends are (0,50) and (30,50).
            val bendPoints = if (abs(target.y - source.y) > abs(target.x - source.x)) {
                val midY = (source.y + target.y) / 2f
                listOf(Offset(source.x, midY), Offset(target.x, midY))
            } else {
                val midX = (source.x + target.x) / 2f
                listOf(Offset(midX, source.y), Offset(midX, target.y))
            }
            (listOf(source) + bendPoints + target) to false
        }

        EdgeStyle.STRAIGHT -> listOf(source, target) to false
    }
    return ExportEdge(
        points = points,
        isCubicPath = isCubic,
        color = edgeConfig.color,
        width = edgeConfig.width,
        arrowhead = edgeConfig.showArrowheads,
    )
}

/** Moves [center] towards [target] onto the circle of [radius]; returns [center] when the target lies inside it. */
private fun clipToCircle(center: Offset, target: Offset, radius: Float): Offset {
    val directionX = target.x - center.x
    val directionY = target.y - center.y
    val distance = sqrt(directionX * directionX + directionY * directionY)
    // A target inside the circle or on the centre returns the centre unchanged, which also keeps
    // the division below from using a zero distance.
    if (distance <= radius || distance == 0f) return center
    return Offset(
        x = center.x + directionX / distance * radius,
        y = center.y + directionY / distance * radius,
    )
}

/** How many edges touch each node. */
internal fun GraphState<*>.degrees(): Map<String, Int> =
    edges.flatMap { listOf(it.from, it.to) }.groupingBy { it }.eachCount()

/**
 * A port puts the end on that side of the rim; with no port the end stays at the centre, and
 * routeExportEdge clips it later.
 */
private fun NodePort?.anchor(center: Offset, radius: Float): Offset = when (this) {
    NodePort.TOP -> Offset(center.x, center.y - radius)
    NodePort.BOTTOM -> Offset(center.x, center.y + radius)
    NodePort.LEFT -> Offset(center.x - radius, center.y)
    NodePort.RIGHT -> Offset(center.x + radius, center.y)
    null -> center
}

/** Every edge between two placed nodes, in world coordinates, as the view draws it. */
internal fun <T> GraphState<T>.routedEdges(dotStyle: DotStyle<T>, degrees: Map<String, Int>): List<ExportEdge> =
    edges.mapNotNull { edge ->
        val from = nodeStates[edge.from]?.position ?: return@mapNotNull null
        val to = nodeStates[edge.to]?.position ?: return@mapNotNull null
        // The radius must match the one toExportModel gives the node, so both use the same degree
        // map, and a missing entry counts as 0.
        val fromRadius = dotStyle.computeRadius(degrees[edge.from] ?: 0)
        val toRadius = dotStyle.computeRadius(degrees[edge.to] ?: 0)
        routeExportEdge(
            from = edge.fromPort.anchor(from, fromRadius),
            to = edge.toPort.anchor(to, toRadius),
            fromRadius = if (edge.fromPort == null) fromRadius else 0f,
            toRadius = if (edge.toPort == null) toRadius else 0f,
            style = config.edgeConfig.style,
            edgeConfig = config.edgeConfig,
        )
    }

/** The tip and the two back corners of the arrowhead at the end of [edge]; empty when it has no direction. */
internal fun arrowheadPoints(edge: ExportEdge, size: Float): List<Offset> {
    val tip = edge.points.last()
    // The last point that differs from the tip is used, so an end point repeated at the tail
    // cannot give a zero-length direction; if every point is equal, there is no arrowhead.
    val back = edge.points.lastOrNull { it != tip } ?: return emptyList()
    val direction = (tip - back) / (tip - back).getDistance()
    val base = tip - direction * size
    // Direction is rotated 90° and scaled to half the size; with tip (100,0), direction (1,0) and
    // size 10 the corners are (90,5) and (90,-5).
    val side = Offset(-direction.y, direction.x) * (size / 2f)
    return listOf(tip, base + side, base - side)
}

/**
 * Builds the export model of this graph: every placed node and every edge between placed nodes, shifted so that
 * the drawing with a margin of [margin] lies in 0..width × 0..height.
 */
fun <T> GraphState<T>.toExportModel(dotStyle: DotStyle<T> = DotStyle(), margin: Float = 20f): GraphExportModel {
    val degrees = degrees()
    val nodes = nodes.mapNotNull { node ->
        val position = nodeStates[node.id]?.position ?: return@mapNotNull null
        val degree = degrees[node.id] ?: 0
        ExportNode(position, dotStyle.computeRadius(degree), dotStyle.color(node, degree), node.label)
    }
    val edges = routedEdges(dotStyle, degrees)
    val xs = nodes.flatMap { listOf(it.position.x - it.radius, it.position.x + it.radius) } +
        edges.flatMap { edge -> edge.points.map { it.x } }
    val ys = nodes.flatMap { listOf(it.position.y - it.radius, it.position.y + it.radius) } +
        edges.flatMap { edge -> edge.points.map { it.y } }
    // With a smallest x of -35 and a margin of 20, the shift is 55, so the leftmost extent lands
    // at 20. An empty graph gives a 40 by 40 drawing.
    val shift = Offset(margin - (xs.minOrNull() ?: 0f), margin - (ys.minOrNull() ?: 0f))
    return GraphExportModel(
        width = (xs.maxOrNull() ?: 0f) - (xs.minOrNull() ?: 0f) + 2 * margin,
        height = (ys.maxOrNull() ?: 0f) - (ys.minOrNull() ?: 0f) + 2 * margin,
        backgroundColor = config.backgroundColor,
        nodes = nodes.map { it.copy(position = it.position + shift) },
        edges = edges.map { edge -> edge.copy(points = edge.points.map { it + shift }) },
    )
}

/** Writes this model as an SVG document; arrowheads are [arrowheadSize] long. */
fun GraphExportModel.toSvg(arrowheadSize: Float = EdgeConfig().arrowheadSize): String = buildString {
    fun Offset.svg() = "$x $y"
    fun String.escaped() = replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
    // width and height equal the viewBox, so one model unit maps to one SVG pixel.
    appendLine("""<svg xmlns="http://www.w3.org/2000/svg" width="$width" height="$height" viewBox="0 0 $width $height">""")
    appendLine("""<rect width="100%" height="100%" fill="${backgroundColor.toCssColor()}"/>""")
    // Edges come first, so the node circles and labels written afterwards paint over them.
    edges.forEach { edge ->
        val path = if (edge.isCubicPath) {
            "M ${edge.points[0].svg()} C ${edge.points.drop(1).joinToString(" ") { it.svg() }}"
        } else {
            "M " + edge.points.joinToString(" L ") { it.svg() }
        }
        val color = edge.color.toCssColor()
        appendLine("""<path d="$path" fill="none" stroke="$color" stroke-opacity="${edge.color.alpha}" stroke-width="${edge.width}"/>""")
        if (edge.arrowhead) {
            val points = arrowheadPoints(edge, arrowheadSize).joinToString(" ") { "${it.x},${it.y}" }
            appendLine("""<polygon points="$points" fill="$color" fill-opacity="${edge.color.alpha}"/>""")
        }
    }
    nodes.forEach { node ->
        val (x, y) = node.position
        appendLine("""<circle cx="$x" cy="$y" r="${node.radius}" fill="${node.color.toCssColor()}" fill-opacity="${node.color.alpha}"/>""")
        // The label sits 12 units below the circle, matching the font size, and is escaped so
        // characters such as < or & keep the markup valid.
        appendLine("""<text x="$x" y="${y + node.radius + 12}" text-anchor="middle" font-size="12">${node.label.escaped()}</text>""")
    }
    appendLine("</svg>")
}
