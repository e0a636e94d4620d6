package io.braronex.graphine.export

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import io.braronex.graphine.model.EdgeConfig
import io.braronex.graphine.model.EdgeStyle
import kotlin.math.abs
import kotlin.math.sqrt

private fun Color.toCssColor(): String {
    fun channel(v: Float) =
        (v * 255).toInt().coerceIn(0, 255).toString(16).let { if (it.length == 1) "0$it" else it }
    return "#${channel(red)}${channel(green)}${channel(blue)}"
}

private fun routeExportEdge(
    from: Offset,
    to: Offset,
    fromRadius: Float,
    toRadius: Float,
    style: EdgeStyle,
    edgeConfig: EdgeConfig,
): ExportEdge {
    val source = clipToCircle(from, to, fromRadius)
    val target = clipToCircle(to, from, toRadius)
    val (points, isCubic) = when (style) {
        EdgeStyle.CURVED -> {
            // Both control points share the midpoint y, e.g. (0,0)→(100,200) gives controls
            // (0,100) and (100,100).
            val controlY = (source.y + target.y) / 2f
            listOf(
                source,
                Offset(source.x, controlY),
                Offset(target.x, controlY),
                target,
            ) to true
        }

        EdgeStyle.ORTHOGONAL -> {
            // Mostly vertical edges get a horizontal middle segment at midY; otherwise, including
            // ties, a vertical one at midX.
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
    // The zero check also prevents division by zero when the radius is negative and both points
    // coincide.
    if (distance <= radius || distance == 0f) return center
    return Offset(
        x = center.x + directionX / distance * radius,
        y = center.y + directionY / distance * radius,
    )
}
