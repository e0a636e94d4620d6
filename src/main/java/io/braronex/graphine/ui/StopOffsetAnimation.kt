/*
 * Halts any running offset animation, leaving its value where it stopped.
 */
package io.braronex.graphine.ui

import io.braronex.graphine.GraphState

internal suspend fun stopOffsetAnimation(state: GraphState<*>) {
    state.offsetAnim.stop()
}
