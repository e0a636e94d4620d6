/*
 * Tests the one-shot force-directed layout and the stepwise force simulation on three nodes, with
 * only a and b linked. The layout is checked to place every node, to repeat itself for the same
 * input, and to pull linked nodes closer. The simulation is checked to come to rest, to hold a
 * pinned node and to keep unlinked nodes apart.
 */
package io.braronex.graphine.layout

import androidx.compose.ui.geometry.Offset
import io.braronex.graphine.model.GraphEdge
import io.braronex.graphine.model.GraphNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LayoutTest {
    private val nodes = listOf("a", "b", "c").map { GraphNode<Unit>(it) }
    private val ab = listOf(GraphEdge("a", "b"))

    private fun Map<String, Offset>.distance(from: String, to: String) = (getValue(from) - getValue(to)).getDistance()

    @Test
    fun forceDirectedLayoutPlacesEveryNodeTheSameWayAndPullsConnectedNodesTogether() {
        val positions = ForceDirectedLayout().calculatePositions(nodes, ab, 800f, 600f)
        assertEquals(setOf("a", "b", "c"), positions.keys)
        // Two fresh instances give equal maps for the same input.
        assertEquals(positions, ForceDirectedLayout().calculatePositions(nodes, ab, 800f, 600f))
        // With a short spring, the connected pair ends closer than the same pair with no edge.
        val pulled = ForceDirectedLayout(k = 50f).calculatePositions(nodes, ab, 800f, 600f)
        val unconnected = ForceDirectedLayout(k = 50f).calculatePositions(nodes, emptyList(), 800f, 600f)
        assertTrue(pulled.distance("a", "b") < unconnected.distance("a", "b"))
    }

    @Test
    fun forceSimulationSettlesAndKeepsAPinnedNodeInPlace() {
        val start = mapOf("a" to Offset(400f, 300f), "b" to Offset(420f, 310f), "c" to Offset(380f, 330f))
        val simulation = ForceSimulation(nodes, ab, ForceSimulationConfig(), start)
        simulation.pin("a", Offset(100f, 100f))
        // tick returns true while nodes are still moving; counting the true results before the
        // first false, up to 5000, gives the ticks needed to settle.
        val ticks = generateSequence { simulation.tick(800f, 600f) }.take(5000).takeWhile { it }.count()
        assertTrue("still moving after $ticks ticks", ticks < 5000)
        // Once settled, a further tick reports no motion.
        assertFalse(simulation.tick(800f, 600f))
        // The pinned node sits exactly where it was pinned, not at its start position.
        assertEquals(Offset(100f, 100f), simulation.positions["a"])
        assertTrue(simulation.isPinned("a") && !simulation.isPinned("b"))
        // b and c start about 45 apart with no edge between them, and repulsion alone pushes them
        // past 100.
        assertTrue(simulation.positions.distance("b", "c") > 100f)
    }
}
