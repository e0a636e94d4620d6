package io.braronex.graphine.model

/**
 * Controls how a node is rendered on the canvas.
 * [COMPOSABLE] renders the node's composable content.
 * [DOT] renders the node as a dot.
 */
enum class NodeRenderMode { COMPOSABLE, DOT }
