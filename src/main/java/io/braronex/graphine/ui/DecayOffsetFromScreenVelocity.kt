/*
 * Flings the offset animation from a screen velocity with exponential decay, without writing
 * frames back to state.offset.
 */
package io.braronex.graphine.ui

import androidx.compose.animation.core.exponentialDecay
import androidx.compose.ui.geometry.Offset

import io.braronex.graphine.GraphState

internal suspend fun decayOffsetFromScreenVelocity(state: GraphState<*>, screenVel: Offset) {
    state.offsetAnim.animateDecay(screenVel, exponentialDecay())
}
