package io.braronex.graphine.model

/**
 * A node of the graph.
 *
 * @param id Unique id that edges and groups refer to
 * @param label The text that search matches and the views show
 * @param data Optional payload of the caller's own type
 */
public data class GraphNode<T>(
    val id: String,
    val label: String = id,
    val data: T? = null,
)
