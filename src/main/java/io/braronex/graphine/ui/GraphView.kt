/*
 * Renders a graph state as a clipped box with a background, holding a canvas that draws inside one
 * pan-and-zoom transform: group boxes first, then routed edges with optional arrowheads, then
 * dots, so later layers paint over earlier ones. In composable mode, nodes are separate children
 * placed over the canvas at their screen positions. A launched effect fills in the positions the
 * state lacks once the size is measured. One pointer handler turns each gesture into either a node
 * drag, which writes the state and pins the node in the simulation, or a pan that ends in a fling.
 */
package io.braronex.graphine.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.toSize
import io.braronex.graphine.GraphState
import io.braronex.graphine.export.arrowheadPoints
import io.braronex.graphine.export.degrees
import io.braronex.graphine.export.routedEdges
import io.braronex.graphine.layout.ForceSimulation
import io.braronex.graphine.model.DotStyle
import io.braronex.graphine.model.GraphNode
import io.braronex.graphine.model.NodeRenderMode
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Draws [state]: its groups, edges and nodes, at screen = world × scale + offset.
 *
 * Once its size is known, nodes with no position are placed by the config's layout. A drag on empty space pans
 * and flings on release; a drag that starts on a node moves it and pins it in [simulation] from the press on.
 *
 * @param dotStyle Size and colour of the dots in [NodeRenderMode.DOT], and the nodes' radius for edges and drags
 * @param nodeContent What a node shows in [NodeRenderMode.COMPOSABLE], centred on its position
 */
@Composable
fun <T> GraphView(
    state: GraphState<T>,
    modifier: Modifier = Modifier,
    dotStyle: DotStyle<T> = DotStyle(),
    simulation: ForceSimulation<T>? = null,
    nodeContent: @Composable (GraphNode<T>) -> Unit = { Text(it.label) },
) {
    val config = state.config
    val surfaceSize = remember { mutableStateOf(Size.Zero) }
    val scope = rememberCoroutineScope()
    // Recomputed only when a different state object is passed in; every radius and dot colour
    // below reads from this map.
    val degrees = remember(state) { state.degrees() }
    // An id with no entry in the degree map counts as degree 0. Group boxes and grab tests use
    // this helper, and the dots repeat the same lookup inline.
    fun radiusOf(id: String) = dotStyle.computeRadius(degrees[id] ?: 0)

    // Re-runs when the state or the measured size changes. The size starts at Size.Zero, so
    // nothing is laid out before the first measurement.
    LaunchedEffect(state, surfaceSize.value) {
        val (w, h) = surfaceSize.value
        // Skips the layout once every node has a position, so a resize does not overwrite dragged
        // or simulated positions.
        if (w > 0 && h > 0 && state.nodes.any { it.id !in state.nodeStates }) {
            val laidOut = config.layout.calculatePositions(state.nodes, state.edges, w, h)
            // The layout positions every node, but only ids that had no position are written, so
            // existing positions are kept.
            state.setNodePositions(laidOut.filterKeys { it !in state.nodeStates })
        }
    }

    Box(
        modifier
            .background(config.backgroundColor)
            .clipToBounds()
            .onSizeChanged { surfaceSize.value = it.toSize() }
            .pointerInput(state, simulation) {
                awaitEachGesture {
                    val down = awaitFirstDown()
                    // Any press stops a running pan animation or fling, so the new gesture takes
                    // over from it.
                    scope.launch { stopOffsetAnimation(state) }
                    // The hit test works in screen space: a node's screen point is position ×
                    // scale + offset, and the grab radius is the scaled node radius but never less
                    // than MIN_GRAB_RADIUS. For example, radius 6 at scale 0.5 gives 3, which is
                    // raised to 16. Where nodes overlap, the first matching entry in map order
                    // wins.
                    val grabbed = state.nodeStates.entries.firstOrNull { (id, node) ->
                        (node.position * state.scale + state.offset - down.position).getDistance() <=
                            maxOf(radiusOf(id) * state.scale, MIN_GRAB_RADIUS)
                    }?.key
                    // Pinning at the press, before any movement, holds the node against the
                    // simulation while the finger rests on it.
                    if (grabbed != null) simulation?.pin(grabbed, state.nodeStates.getValue(grabbed).position)
                    val tracker = VelocityTracker()
                    // Runs until the pointer lifts or the gesture is cancelled.
                    drag(down.id) { change ->
                        tracker.addPosition(change.uptimeMillis, change.position)
                        val delta = change.positionChange()
                        if (grabbed != null) {
                            // The screen delta is divided by the scale to move in world units: at
                            // scale 2, a 10px move shifts the node by 5.
                            val position = state.nodeStates.getValue(grabbed).position + delta / state.scale
                            state.setNodePositions(mapOf(grabbed to position))
                            // Re-pinning at the new position keeps the simulation's copy of the
                            // node in step with the state.
                            simulation?.pin(grabbed, position)
                        } else {
                            val (w, h) = surfaceSize.value
                            // coerceOffset clamps each pan step, so the graph's bounds cannot be
                            // dragged wholly out of the viewport.
                            state.offset = state.coerceOffset(state.offset + delta, w, h, state.scale)
                        }
                        // Consuming the change keeps other pointer handlers from also acting on
                        // it.
                        change.consume()
                    }
                    // Only pans fling. A released node stays where it was dropped, and this
                    // handler does not unpin it.
                    if (grabbed == null) {
                        val velocity = tracker.calculateVelocity()
                        scope.launch {
                            snapOffset(state, state.offset)
                            decayOffsetFromVelocity(state, velocity, surfaceSize)
                        }
                    }
                }
            }
    ) {
        Canvas(Modifier.matchParentSize()) {
            // Translating, then scaling about the origin, maps a world point p to p × scale +
            // offset, the same transform the hit test uses.
            withTransform({
                translate(state.offset.x, state.offset.y)
                scale(state.scale, state.scale, Offset.Zero)
            }) {
                // Each group's box spans its members' circles, grown by GROUP_PADDING. Members
                // with no position are ignored, and a group with none draws nothing. For example,
                // members at (0,0) and (100,50) with radius 8 give a box from (-24,-24) to
                // (124,74).
                state.groups.forEach { group ->
                    val members = group.nodeIds.mapNotNull { id ->
                        state.nodeStates[id]?.let { it.position to radiusOf(id) + GROUP_PADDING }
                    }
                    if (members.isEmpty()) return@forEach
                    val topLeft = Offset(members.minOf { it.first.x - it.second }, members.minOf { it.first.y - it.second })
                    val bottomRight = Offset(members.maxOf { it.first.x + it.second }, members.maxOf { it.first.y + it.second })
                    drawRect(group.color.copy(alpha = 0.15f), topLeft, Size(bottomRight.x - topLeft.x, bottomRight.y - topLeft.y))
                }
                val edgeConfig = config.edgeConfig
                state.routedEdges(dotStyle, degrees).forEach { edge ->
                    val path = Path().apply {
                        // The first point starts the path; the remaining points are either the
                        // cubic's two controls and end point or the vertices of a polyline.
                        val (start, rest) = edge.points.first() to edge.points.drop(1)
                        moveTo(start.x, start.y)
                        if (edge.isCubicPath) {
                            // A cubic path is read as exactly four points: start, two controls and
                            // end.
                            cubicTo(rest[0].x, rest[0].y, rest[1].x, rest[1].y, rest[2].x, rest[2].y)
                        } else {
                            rest.forEach { lineTo(it.x, it.y) }
                        }
                    }
                    drawPath(path, edge.color, style = Stroke(edge.width, cap = edgeConfig.strokeCap, pathEffect = edgeConfig.pathEffect))
                    if (edge.arrowhead) {
                        // An empty point list draws no head.
                        val head = arrowheadPoints(edge, edgeConfig.arrowheadSize)
                        if (head.isNotEmpty()) drawPath(Path().apply {
                            moveTo(head[0].x, head[0].y)
                            head.drop(1).forEach { lineTo(it.x, it.y) }
                            close()
                        }, edge.color)
                    }
                }
                if (config.nodeRenderMode == NodeRenderMode.DOT) {
                    state.nodes.forEach { node ->
                        val position = state.nodeStates[node.id]?.position ?: return@forEach
                        val degree = degrees[node.id] ?: 0
                        // Uses the same degree lookup as radiusOf, so dots, group boxes and grab
                        // areas agree in size.
                        drawCircle(dotStyle.color(node, degree), dotStyle.computeRadius(degree), position)
                    }
                }
            }
        }
        // Composable nodes sit outside the canvas transform, so their screen position is computed
        // by hand below.
        if (config.nodeRenderMode == NodeRenderMode.COMPOSABLE) {
            state.nodes.forEach { node ->
                val position = state.nodeStates[node.id]?.position ?: return@forEach
                Box(
                    Modifier
                        .layout { measurable, constraints ->
                            val placeable = measurable.measure(constraints.copy(minWidth = 0, minHeight = 0))
                            layout(placeable.width, placeable.height) {
                                // Scale and offset are read in the placement block, so the node's
                                // screen position follows the current pan and zoom each time it is
                                // placed.
                                val screen = position * state.scale + state.offset
                                // Centres the content on its point: a 40×20 child at screen point
                                // (100,100) is placed at (80,90).
                                placeable.place(IntOffset((screen.x - placeable.width / 2f).roundToInt(), (screen.y - placeable.height / 2f).roundToInt()))
                            }
                        }
                        .graphicsLayer { scaleX = state.scale; scaleY = state.scale }
                ) { nodeContent(node) }
            }
        }
    }
}

/**
 * Measured in screen pixels, so dots that are small or zoomed out can still be grabbed.
 */
private const val MIN_GRAB_RADIUS = 16f
/**
 * Added in world units to each member's radius when sizing a group box.
 */
private const val GROUP_PADDING = 16f
