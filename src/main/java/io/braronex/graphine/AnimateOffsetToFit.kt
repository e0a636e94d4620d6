/*
 * Animates the view offset toward a fitted target in 500 ms, copying each frame into offset.
 */
package io.braronex.graphine

import androidx.compose.animation.core.tween
import androidx.compose.ui.geometry.Offset

suspend fun GraphState<*>.animateOffsetToFit(targetOffset: Offset) {
    offsetAnim.animateTo(
        targetValue = targetOffset,
        animationSpec = tween(
            500
        )
    ) {
        offset = value
    }
}
