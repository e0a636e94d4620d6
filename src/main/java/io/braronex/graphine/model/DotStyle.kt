package io.braronex.graphine.model

import androidx.compose.ui.graphics.Color

/**
 * Configuration for dot styling in dots layout.
 *
 * @param baseRadius Base dot radius in pixels
 * @param radiusPerDegree Additional radius per degree point
 * @param maxRadius Maximum dot radius in pixels
 * @param color Color calculation function for the dot
 */
public data class DotStyle<T>(
    val baseRadius: Float = 4f,
    val radiusPerDegree: Float = 0.5f,
    val maxRadius: Float = 12f,
    val color: (GraphNode<T>, Int) -> Color = { _, _ -> Color.Gray.copy(alpha = 0.6f) },
) {
    // With the defaults, degree 10 gives 4 + 10 * 0.5 = 9f, and degree 20 gives 14f, capped to
    // 12f. Only an upper bound is applied.
    public fun computeRadius(degree: Int): Float {
        // Grows with degree, capped at maxRadius
        return (baseRadius + degree * radiusPerDegree).coerceAtMost(maxRadius)
    }
}
