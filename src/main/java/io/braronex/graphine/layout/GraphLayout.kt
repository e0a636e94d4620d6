package io.braronex.graphine.layout

import androidx.compose.ui.geometry.Offset
import io.braronex.graphine.model.GraphEdge
import io.braronex.graphine.model.GraphNode

/**
 * Interface for graph layout algorithms.
 * Implementations calculate the initial positions for nodes when the graph is rendered.
 */
interface GraphLayout {

    /**
     * Calculates the positions of all nodes in the graph.
     *
     * @param nodes The list of nodes to position
     * @param edges The list of edges (may be used for layout algorithms)
     * @param viewportWidth The width of the viewport to center the layout
     * @param viewportHeight The height of the viewport to center the layout
     * @return A map of node IDs to their calculated positions
     */
    fun <T> calculatePositions(
        nodes: List<GraphNode<T>>,
        edges: List<GraphEdge>,
        viewportWidth: Float,
        viewportHeight: Float
    ): Map<String, Offset>
}
