package io.braronex.graphine

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.braronex.graphine.model.GraphConfig
import io.braronex.graphine.model.GraphEdge
import io.braronex.graphine.model.GraphGroup
import io.braronex.graphine.model.GraphNode

@Composable
fun <T> rememberGraphState(
    nodes: List<GraphNode<T>> = emptyList(),
    edges: List<GraphEdge> = emptyList(),
    groups: List<GraphGroup> = emptyList(),
    config: GraphConfig = GraphConfig()
): GraphState<T> {
    // config is not a key, so a new config takes effect only when nodes, edges or groups change by
    // equality.
    return remember(nodes, edges, groups) {
        GraphState(
            nodes = nodes,
            edges = edges,
            groups = groups,
            config = config
        )
    }
}
