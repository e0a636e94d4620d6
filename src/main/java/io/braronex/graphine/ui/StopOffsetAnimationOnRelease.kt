/*
 * Same as stopOffsetAnimation: halts offsetAnim and keeps its current value.
 */
package io.braronex.graphine.ui

import io.braronex.graphine.GraphState

internal suspend fun stopOffsetAnimationOnRelease(state: GraphState<*>) {
    state.offsetAnim.stop()
}
