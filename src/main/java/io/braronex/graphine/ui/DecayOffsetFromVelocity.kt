/*
 * Flings the offset with exponential decay and copies each frame into state.offset, clamped to the
 * surface size and scale.
 */
package io.braronex.graphine.ui

import androidx.compose.animation.core.exponentialDecay
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Velocity

import io.braronex.graphine.GraphState

internal suspend fun decayOffsetFromVelocity(state: GraphState<*>, velocity: Velocity, surfaceSize: MutableState<Size>) {
    // The velocity becomes an Offset because offsetAnim animates Offset values.
    state.offsetAnim.animateDecay(Offset(velocity.x, velocity.y), exponentialDecay()) {
        // Keep each animated frame inside the bounds of the current surface
        val (w, h) = surfaceSize.value
        state.offset = state.coerceOffset(value, w, h, state.scale)
    }
}
