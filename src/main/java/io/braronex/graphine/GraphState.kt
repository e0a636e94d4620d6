/*
 * Holds a graph's nodes, edges and groups together with a pannable, zoomable view, and works out
 * animated view changes. Node positions are set from outside through setNodePositions, then read
 * by the fit, center and clamp methods. Those methods derive a target scale and offset and pass
 * them to the animation extensions, which write each frame back into offset and scale.
 */
package io.braronex.graphine

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import io.braronex.graphine.model.GraphConfig
import io.braronex.graphine.model.GraphEdge
import io.braronex.graphine.model.GraphGroup
import io.braronex.graphine.model.GraphNode
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

@Composable
fun <T> rememberGraphState(
    nodes: List<GraphNode<T>> = emptyList(),
    edges: List<GraphEdge> = emptyList(),
    groups: List<GraphGroup> = emptyList(),
    config: GraphConfig = GraphConfig()
): GraphState<T> {
    // Only nodes, edges and groups key the remember, so a new config with the same lists keeps the
    // old state and its old config.
    return remember(nodes, edges, groups) {
        GraphState(
            nodes = nodes,
            edges = edges,
            groups = groups,
            config = config
        )
    }
}

/** Where a node stands, in world coordinates. */
data class NodeState(val position: Offset)

/**
 * The graph and its view: screen = world × [scale] + [offset]. [offsetAnim] and [scaleAnim] drive the
 * animations, whose frames are copied into [offset] and [scale].
 */
class GraphState<T>(
    val nodes: List<GraphNode<T>>,
    val edges: List<GraphEdge>,
    groups: List<GraphGroup>,
    val config: GraphConfig
) {
    /**
     * Unlike the other constructor values, groups becomes observable state that can be replaced
     * later.
     */
    var groups by mutableStateOf(groups)
    var offset by mutableStateOf(Offset.Zero)
    var scale by mutableStateOf(1f)
    val offsetAnim = Animatable(Offset.Zero, Offset.VectorConverter)
    val scaleAnim = Animatable(1f)
    var targetId by mutableStateOf<String?>(null)

    /**
     * Keyed by node id; being snapshot state, reads in composition recompose when a position
     * changes.
     */
    private val positions = mutableStateMapOf<String, NodeState>()
    val nodeStates: Map<String, NodeState> get() = positions

    /**
     * Merges rather than replaces: listed ids get new positions, unlisted ids keep theirs, and
     * nothing is ever removed.
     */
    fun setNodePositions(newPositions: Map<String, Offset>) {
        newPositions.forEach { (id, position) -> positions[id] = NodeState(position) }
    }

    /** Keeps the scaled bounds of the node positions overlapping the viewport. */
    fun coerceOffset(offset: Offset, viewportWidth: Float, viewportHeight: Float, scale: Float): Offset {
        // Example: x from 0 to 100, scale 2, viewport width 400 gives x range -200..400, so the
        // rightmost point can reach the left edge and the leftmost point the right edge.
        val points = positions.values.map { it.position }
        if (points.isEmpty()) return offset
        return Offset(
            offset.x.coerceIn(-points.maxOf { it.x } * scale, viewportWidth - points.minOf { it.x } * scale),
            offset.y.coerceIn(-points.maxOf { it.y } * scale, viewportHeight - points.minOf { it.y } * scale)
        )
    }

    /**
     * Passing a zero viewport makes launchAnimations skip coerceOffset, so the offset is used as
     * given.
     */
    suspend fun animateTo(scale: Float, offset: Offset) = launchAnimations(0f, 0f, offset, scale)

    suspend fun fitToScreenAnimated(viewportWidth: Float, viewportHeight: Float) {
        val points = positions.values.map { it.position }
        if (points.isEmpty()) return
        val minX = points.minOf { it.x }
        val minY = points.minOf { it.y }
        // The margin pads both sides in world units, so even a single node gives a width of 100
        // and no division by zero.
        val width = points.maxOf { it.x } - minX + 2 * FIT_MARGIN
        val height = points.maxOf { it.y } - minY + 2 * FIT_MARGIN
        // The smaller ratio makes both axes fit. Example: x 0..300, y 0..100, viewport 800×600
        // gives width 400, height 200 and fitScale min(2, 3) = 2, then offset (100, 200),
        // centering y -50..150 at screen 100..500.
        val fitScale = minOf(viewportWidth / width, viewportHeight / height)
        val fitOffset = Offset(
            (viewportWidth - width * fitScale) / 2 - (minX - FIT_MARGIN) * fitScale,
            (viewportHeight - height * fitScale) / 2 - (minY - FIT_MARGIN) * fitScale
        )
        // Waits for both concurrent animations; this path skips coerceOffset and the 0.1 to 5
        // scale clamp.
        coroutineScope {
            launch { animateScaleToFit(fitScale) }
            launch { animateOffsetToFit(fitOffset) }
        }
    }

    suspend fun centerOnNodeAnimated(nodeId: String, viewportWidth: Float, viewportHeight: Float) {
        // An unknown id returns without animating.
        val position = positions[nodeId]?.position ?: return
        // Keeps the current scale and puts the node's screen point at the viewport center, e.g.
        // node (100, 50), scale 2, viewport 800×600 gives offset (200, 200).
        val target = Offset(viewportWidth / 2 - position.x * scale, viewportHeight / 2 - position.y * scale)
        launchAnimations(viewportWidth, viewportHeight, target, scale)
    }

    private companion object {
        const val FIT_MARGIN = 50f
    }
}
