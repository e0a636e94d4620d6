/*
 * Tests the tree layout on a four-node tree listed out of depth order, in both modes, with a gap
 * of 100 on an 800×600 viewport, and on a graph where every node has an incoming edge.
 */
package io.braronex.graphine.layout

import androidx.compose.ui.geometry.Offset
import io.braronex.graphine.model.GraphEdge
import io.braronex.graphine.model.GraphNode
import org.junit.Assert.assertEquals
import org.junit.Test

class TreeLayoutTest {
    // root -> left, root -> right, left -> leaf
    private val nodes = listOf("leaf", "left", "root", "right").map { GraphNode<Unit>(it) }
    private val edges = listOf(GraphEdge("root", "left"), GraphEdge("root", "right"), GraphEdge("left", "leaf"))

    private fun layout(mode: TreeLayoutMode) = TreeLayout(mode, gap = 100f).calculatePositions(nodes, edges, 800f, 600f)

    @Test
    fun straightTreeGivesOneCentredRowADepth() {
        val positions = layout(TreeLayoutMode.STRAIGHT)
        // Depth 0 sits at y = (0 + 1) × 100 and is centred at x = 800 / 2.
        assertEquals(Offset(400f, 100f), positions["root"])
        assertEquals(listOf(200f, 200f), listOf(positions.getValue("left").y, positions.getValue("right").y))
        // Two siblings straddle the centre: indices 0 and 1 are offset by -0.5 and 0.5 gaps,
        // giving x = 350 and x = 450.
        assertEquals(400f, (positions.getValue("left").x + positions.getValue("right").x) / 2)
        assertEquals(100f, positions.getValue("right").x - positions.getValue("left").x)
        // The leaf is alone at depth 2, so it is centred at y = 3 × 100.
        assertEquals(Offset(400f, 300f), positions["leaf"])
    }

    @Test
    fun radialTreeGivesTheRootTheCentreAndEachDepthARing() {
        val positions = layout(TreeLayoutMode.RADIAL)
        val center = Offset(400f, 300f)
        // The ring radius is depth × gap, so the root's radius is 0 and it lands on the centre.
        assertEquals(center, positions["root"])
        mapOf("left" to 100f, "right" to 100f, "leaf" to 200f).forEach { (id, radius) ->
            assertEquals(radius, (positions.getValue(id) - center).getDistance(), 1e-3f)
        }
        // Two nodes on a ring get angles 0 and π, so they sit opposite each other, a diameter of
        // 200 apart.
        assertEquals(200f, (positions.getValue("left") - positions.getValue("right")).getDistance(), 1e-3f)
    }

    @Test
    fun aCycleStartsAtTheFirstNodeAndUnreachedNodesBecomeRoots() {
        val cycle = listOf("x", "y", "z").map { GraphNode<Unit>(it) }
        val positions = TreeLayout(gap = 100f).calculatePositions(
            cycle, listOf(GraphEdge("x", "y"), GraphEdge("y", "x"), GraphEdge("z", "z")), 800f, 600f
        )
        // Every node has an incoming edge, so x alone starts at depth 0 and y follows at depth 1.
        // z is reached only through its own loop, becomes a second root and sits back at y = 100.
        assertEquals(listOf(100f, 200f, 100f), cycle.map { positions.getValue(it.id).y })
    }
}
