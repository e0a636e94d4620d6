package io.braronex.graphine.model

/**
 * Represents anchor directions on each side of a node (top, bottom, left, right).
 */
enum class NodePort { TOP, BOTTOM, LEFT, RIGHT }
