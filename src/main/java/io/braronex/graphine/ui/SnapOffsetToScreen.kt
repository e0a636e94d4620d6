/*
 * Same body as snapOffset: jumps offsetAnim to newOffset, cancelling any running animation.
 */
package io.braronex.graphine.ui

import androidx.compose.ui.geometry.Offset

import io.braronex.graphine.GraphState

internal suspend fun snapOffsetToScreen(state: GraphState<*>, newOffset: Offset) {
    state.offsetAnim.snapTo(newOffset)
}
