/*
 * Animates the view scale to a fit target, unclamped, over 500 ms.
 */
package io.braronex.graphine

import androidx.compose.animation.core.tween

suspend fun GraphState<*>.animateScaleToFit(targetScale: Float) {
    scaleAnim.animateTo(
        targetScale, animationSpec = tween(
            500
        )
    ) {
        scale = value
    }
}
