package io.braronex.graphine.layout

/**
 * Mode for tree layout rendering.
 */
public enum class TreeLayoutMode {
    STRAIGHT,

    RADIAL,
}
