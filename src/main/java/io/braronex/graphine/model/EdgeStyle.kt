package io.braronex.graphine.model

/**
 * Edge routing style.
 */
public enum class EdgeStyle {
    /**
     * Straight lines connecting source and target.
     */
    STRAIGHT,

    /**
     * Curved lines.
     */
    CURVED,

    /**
     * Orthogonal (horizontal/vertical) routing.
     */
    ORTHOGONAL,
}
