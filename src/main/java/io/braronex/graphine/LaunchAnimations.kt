/*
 * Animates scale and offset concurrently toward a target, returning once both finish.
 */
package io.braronex.graphine

import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

suspend fun GraphState<*>.launchAnimations(
    viewportWidth: Float,
    viewportHeight: Float,
    targetOffset: Offset,
    targetScale: Float
) = coroutineScope {
    // A zero or negative width or height skips the clamp, which is how animateTo opts out of it.
    val finalOffset = if (viewportWidth > 0 && viewportHeight > 0) {
        // validate the panning offset so that it stays within bounds
        coerceOffset(
            targetOffset,
            viewportWidth,
            viewportHeight,
            targetScale
        )
    } else {
        targetOffset
    }
    launch { animateScaleTo(targetScale) }
    launch { animateOffsetTo(finalOffset) }
}
