/*
 * Compose UI tests for GraphView and the live force simulation, driven by a compose test rule on a
 * virtual main clock. Each test builds a GraphState over the same two nodes joined by one edge.
 * Node positions come from fixed offsets, a layout or the simulation. The tests then check
 * captured pixels, semantic bounds, the pan offset or node positions as the clock advances. Tests
 * that measure a gesture's aftermath turn off autoAdvance, so animations run only when the test
 * advances the clock.
 */
package io.braronex.graphine.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import io.braronex.graphine.GraphState
import io.braronex.graphine.assertNear
import io.braronex.graphine.layout.ForceSimulationConfig
import io.braronex.graphine.layout.TreeLayout
import io.braronex.graphine.layout.rememberForceSimulation
import io.braronex.graphine.model.DotStyle
import io.braronex.graphine.model.EdgeConfig
import io.braronex.graphine.model.EdgeStyle
import io.braronex.graphine.model.GraphConfig
import io.braronex.graphine.model.GraphEdge
import io.braronex.graphine.model.GraphNode
import io.braronex.graphine.model.NodeRenderMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class GraphViewTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Node a is labelled Alpha and b Beta, with a single edge from a to b, shared by every test.
     */
    private val nodes = listOf(GraphNode<Unit>("a", "Alpha"), GraphNode("b", "Beta"))
    private val edges = listOf(GraphEdge("a", "b"))

    /**
     * Dot mode with a blue straight edge 6 px wide; a at (100,100) and b at (300,100) make the
     * edge a horizontal line along y = 100 whose midpoint is (200,100).
     */
    private fun state() = GraphState(
        nodes, edges, emptyList(),
        GraphConfig(nodeRenderMode = NodeRenderMode.DOT, edgeConfig = EdgeConfig(Color.Blue, width = 6f, style = EdgeStyle.STRAIGHT))
    ).apply { setNodePositions(mapOf("a" to Offset(100f, 100f), "b" to Offset(300f, 100f))) }

    @Test
    fun dotModeDrawsTheDotsAndTheEdges() {
        val state = state()
        // Every dot has radius 10 and is red, since the colour lambda ignores both of its
        // arguments.
        rule.setContent { GraphView(state, Modifier.fillMaxSize(), DotStyle(baseRadius = 10f, color = { _, _ -> Color.Red })) }
        val pixels = rule.onRoot().captureToImage().toPixelMap()
        // The dot centres must be red and the edge midpoint blue; (200,150) lies 50 px below the 3
        // px half-width of the edge, so it must show the white background.
        assertEquals(Color.Red, pixels[100, 100])
        assertEquals(Color.Red, pixels[300, 100])
        assertEquals(Color.Blue, pixels[200, 100])
        assertEquals(Color.White, pixels[200, 150])
    }

    @Test
    fun composableModeShowsEachNodesContentWhereTheLayoutPutsIt() {
        // With a 100 px gap the test expects the root Alpha at y = 100 and its child Beta at y =
        // 200, both centred horizontally.
        val config = GraphConfig(layout = TreeLayout(gap = 100f), nodeRenderMode = NodeRenderMode.COMPOSABLE)
        val state = GraphState(nodes, edges, emptyList(), config)
        rule.setContent { GraphView(state, Modifier.fillMaxSize()) }
        val middle = rule.onRoot().fetchSemanticsNode().size.width / 2f
        assertNear(Offset(middle, 100f), rule.onNodeWithText("Alpha").fetchSemanticsNode().boundsInRoot.center, 1f)
        assertNear(Offset(middle, 200f), rule.onNodeWithText("Beta").fetchSemanticsNode().boundsInRoot.center, 1f)
    }

    @Test
    fun draggingEmptySpacePansAndFlingsWithinBounds() {
        val state = state()
        rule.setContent { GraphView(state, Modifier.fillMaxSize()) }
        // Freezing the clock keeps the fling from running before the offset at release is read.
        rule.mainClock.autoAdvance = false
        rule.onRoot().performTouchInput {
            down(Offset(200f, 300f))
            // Five moves of (-20,-10) add up to (-100,-50), the pan expected at release.
            repeat(5) { moveBy(Offset(-20f, -10f)) }
            up()
        }
        val released = state.offset
        assertNear(Offset(-100f, -50f), released)
        // Three simulated seconds give the fling time to finish.
        rule.mainClock.advanceTimeBy(3000)
        // The fling goes on to the left until the right-most node reaches the viewport's left edge.
        assertNear(Offset(-300f, state.offset.y), state.offset)
        // The vertical fling must carry on upward past the release point, but not beyond -100.
        assertTrue(state.offset.y < released.y && state.offset.y >= -100f)
    }

    @Test
    fun theLiveSimulationMovesTheNodesUntilTheySettle() {
        val state = state()
        // The simulation runs on its own, without a GraphView, inside an explicit 800×600
        // viewport.
        rule.setContent { rememberForceSimulation(state, nodes, edges, viewportWidth = 800f, viewportHeight = 600f) }
        val start = state.nodeStates.toMap()
        var last = start
        // Sample once per simulated second for up to a minute; the test passes when two samples in
        // a row match and differ from the start, meaning the nodes moved and then stopped.
        for (second in 1..60) {
            rule.mainClock.advanceTimeBy(1000)
            val now = state.nodeStates.toMap()
            if (now == last && now != start) return
            last = now
        }
        throw AssertionError("still moving after a minute: $start -> $last")
    }

    @Test
    fun aDraggedNodeStaysWhereItIsDroppedWhileTheSimulationRuns() {
        val state = state()
        // Captured from inside composition so the test can ask about pinning after the gesture.
        lateinit var pinned: (String) -> Boolean
        rule.setContent {
            // Zero gravity leaves only the other forces to move node a.
            val simulation = rememberForceSimulation(
                state, nodes, edges, ForceSimulationConfig(gravity = 0f), viewportWidth = 800f, viewportHeight = 600f
            )
            pinned = simulation::isPinned
            GraphView(state, Modifier.fillMaxSize(), simulation = simulation)
        }
        rule.mainClock.autoAdvance = false
        // The grab point is read from state, so the touch lands wherever the node is now.
        val grabbed = state.nodeStates.getValue("b").position
        rule.onRoot().performTouchInput {
            down(grabbed)
            // Four moves of (15,20) should carry b by (60,80), within 2 px.
            repeat(4) { moveBy(Offset(15f, 20f)) }
            up()
        }
        val dropped = state.nodeStates.getValue("b").position
        assertNear(grabbed + Offset(60f, 80f), dropped, 2f)
        rule.mainClock.advanceTimeBy(3000)
        // Exact equality after three seconds shows the simulation no longer moves the dropped
        // node.
        assertEquals(dropped, state.nodeStates.getValue("b").position)
        // Node a must have left its start, which shows the simulation kept running.
        assertNotEquals(Offset(100f, 100f), state.nodeStates.getValue("a").position)
        assertTrue(pinned("b"))
    }
}
