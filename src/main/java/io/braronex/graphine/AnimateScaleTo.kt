/*
 * Animates the view scale over 500 ms to a target clamped into 0.1 to 5.
 */
package io.braronex.graphine

import androidx.compose.animation.core.tween

suspend fun GraphState<*>.animateScaleTo(targetScale: Float) {
    scaleAnim.animateTo(
        targetValue = targetScale.coerceIn(0.1f, 5f),
        animationSpec = tween(500)
    ) { scale = value }
}
