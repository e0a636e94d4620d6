/*
 * Tests the graph state's pan and zoom, both through the zoom and graph control composables,
 * clicked by content description, and through direct calls. Shared helpers build a state whose
 * nodes have fixed world positions, map a node to screen coordinates with position × scale +
 * offset, and compare offsets axis by axis within a tolerance. The export tests reuse assertNear.
 */
package io.braronex.graphine

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import io.braronex.graphine.model.GraphConfig
import io.braronex.graphine.model.GraphNode
import io.braronex.graphine.ui.GraphControls
import io.braronex.graphine.ui.ZoomControls
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

/**
 * Each pair's id serves as both node id and label, with no edges or groups and a default config; a
 * call with no pairs gives a state with no nodes.
 */
fun stateOf(vararg positions: Pair<String, Offset>) =
    GraphState(positions.map { GraphNode<Unit>(it.first) }, emptyList(), emptyList(), GraphConfig())
        .apply { setNodePositions(positions.toMap()) }

/**
 * The same world-to-screen transform the view draws and hit-tests with.
 */
fun GraphState<*>.screenOf(id: String) = nodeStates.getValue(id).position * scale + offset

fun assertNear(expected: Offset, actual: Offset, tolerance: Float = 0.5f) {
    assertEquals(expected.x, actual.x, tolerance)
    assertEquals(expected.y, actual.y, tolerance)
}

class GraphStateTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Waiting for idle lets the click's effects settle before the state is read.
     */
    private fun click(description: String) {
        rule.onNodeWithContentDescription(description).performClick()
        rule.waitForIdle()
    }

    @Test
    fun zoomStepsByAFifthWithinItsCapsAndKeepsTheOffset() {
        val state = stateOf("a" to Offset(10f, 10f)).apply { offset = Offset(5f, 7f) }
        rule.setContent { ZoomControls(state) }
        click("Zoom In")
        assertEquals(1.2f, state.scale, 1e-4f)
        // Zooming leaves the offset unchanged, so the zoom scales about the screen origin rather
        // than the viewport's centre.
        assertEquals(Offset(5f, 7f), state.offset)
        click("Zoom Out")
        assertEquals(1f, state.scale, 1e-4f)
        // 4.5 × 1.2 would be 5.4, so this checks that the scale is capped at 5.
        state.scale = 4.5f
        click("Zoom In")
        assertEquals(5f, state.scale, 1e-4f)
        // A step down from 0.11 would fall below 0.1, so this checks the lower cap.
        state.scale = 0.11f
        click("Zoom Out")
        assertEquals(0.1f, state.scale, 1e-4f)
    }

    @Test
    fun fitToScreenPutsEveryNodeInTheViewportCentred() {
        val state = stateOf("a" to Offset(0f, 0f), "b" to Offset(200f, 100f), "c" to Offset(-40f, 60f))
        rule.setContent { GraphControls(state, 800f, 600f) }
        click("Fit to Screen")
        listOf("a", "b", "c").map { state.screenOf(it) }.forEach {
            assert(it.x in 0f..800f && it.y in 0f..600f) { "$it outside the viewport" }
        }
        // The bounds run from (-40, 0) to (200, 100): their centre (80, 50) lands on the viewport's centre.
        assertNear(Offset(400f, 300f), Offset(80f, 50f) * state.scale + state.offset)
    }

    @Test
    fun centerOnTargetMovesTheTargetToTheCentreAndNothingWithoutOne() {
        val state = stateOf("a" to Offset(0f, 0f), "b" to Offset(300f, 250f)).apply { scale = 2f }
        rule.setContent { GraphControls(state, 800f, 600f) }
        click("Center on Target")
        // With no target set, the button changes neither the offset nor the scale.
        assertEquals(Offset.Zero, state.offset)
        assertEquals(2f, state.scale)
        state.targetId = "b"
        click("Center on Target")
        // Centring only pans: b at (300,250) × 2 is (600,500), so the offset becomes (-200,-200)
        // to reach (400,300).
        assertNear(Offset(400f, 300f), state.screenOf("b"))
        assertEquals(2f, state.scale)
    }

    @Test
    fun coerceOffsetKeepsTheScaledBoundsOverlappingTheViewport() {
        val state = stateOf("a" to Offset(0f, 0f), "b" to Offset(100f, 50f))
        // Bounds (0,0) to (100,50) at scale 2 span 200×100 on a 400×300 viewport. The offset is
        // clamped to x in [-200, 400] and y in [-100, 300], so the bounds' far edge may reach the
        // viewport's near edge but not pass it.
        assertEquals(Offset(-200f, 300f), state.coerceOffset(Offset(-500f, 1000f), 400f, 300f, 2f))
        assertEquals(Offset(400f, -100f), state.coerceOffset(Offset(900f, -900f), 400f, 300f, 2f))
        assertEquals(Offset(10f, 20f), state.coerceOffset(Offset(10f, 20f), 400f, 300f, 2f))
        // With no nodes there are no bounds, and the offset passes through unchanged.
        assertEquals(Offset(-900f, 5f), stateOf().coerceOffset(Offset(-900f, 5f), 400f, 300f, 2f))
    }

    @Test
    fun fitWithNoNodesLeavesTheView() {
        val state = stateOf().apply { offset = Offset(3f, 4f) }
        // Called through runBlocking with no composition; an empty graph leaves the offset and
        // scale as they were.
        runBlocking { state.fitToScreenAnimated(800f, 600f) }
        assertEquals(Offset(3f, 4f), state.offset)
        assertEquals(1f, state.scale)
    }
}
