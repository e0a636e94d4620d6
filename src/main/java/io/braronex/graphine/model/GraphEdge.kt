package io.braronex.graphine.model

/**
 * A directed edge between two node ids. An end with a [NodePort] sits on that side of its node;
 * otherwise it is clipped to the node's circle.
 */
public data class GraphEdge(
    val from: String,
    val to: String,
    val fromPort: NodePort? = null,
    val toPort: NodePort? = null,
)
