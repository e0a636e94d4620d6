/*
 * Tests turning a graph state into an export model and SVG text. A shared builder places three
 * nodes at fixed world positions with uppercase labels, sets a blue edge colour with arrowheads in
 * the chosen style and red dots, then exports. The tests check that everything fits inside the
 * model's drawing area, that the SVG carries the expected shapes and colours, and how each edge
 * style and port shapes a route.
 */
package io.braronex.graphine.export

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import io.braronex.graphine.GraphState
import io.braronex.graphine.assertNear
import io.braronex.graphine.model.DotStyle
import io.braronex.graphine.model.EdgeConfig
import io.braronex.graphine.model.EdgeStyle
import io.braronex.graphine.model.GraphConfig
import io.braronex.graphine.model.GraphEdge
import io.braronex.graphine.model.GraphNode
import io.braronex.graphine.model.NodePort
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GraphExportTest {
    /**
     * Some coordinates are negative, so the export must shift the drawing to fit within 0..width
     * and 0..height.
     */
    private val positions = mapOf("a" to Offset(0f, 0f), "b" to Offset(100f, 200f), "c" to Offset(-50f, 120f))

    private fun model(style: EdgeStyle, vararg edges: GraphEdge): GraphExportModel {
        val config = GraphConfig(edgeConfig = EdgeConfig(Color.Blue, style = style, showArrowheads = true))
        val state = GraphState(positions.keys.map { GraphNode<Unit>(it, it.uppercase()) }, edges.toList(), emptyList(), config)
        state.setNodePositions(positions)
        return state.toExportModel(DotStyle(color = { _, _ -> Color.Red }))
    }

    @Test
    fun exportGivesTheNodesAndRoutedEdgesInsideTheDrawingAndAsSvg() {
        val model = model(EdgeStyle.STRAIGHT, GraphEdge("a", "b"), GraphEdge("b", "c"))
        assertEquals(listOf("A", "B", "C"), model.nodes.map { it.label })
        assertEquals(2, model.edges.size)
        // Each node contributes the two opposite corners of its circle's bounding square, so a
        // whole circle must fit, not just its centre.
        val points = model.nodes.flatMap { listOf(it.position - Offset(it.radius, it.radius), it.position + Offset(it.radius, it.radius)) } +
            model.edges.flatMap { it.points }
        assertTrue(points.all { it.x in 0f..model.width && it.y in 0f..model.height })
        val svg = model.toSvg()
        // Red fill on each of the three circles, blue stroke on each of the two edge paths, and
        // one polygon for each arrowhead.
        assertEquals(3, Regex("<circle [^>]*fill=\"#ff0000\"").findAll(svg).count())
        assertEquals(2, Regex("<path [^>]*stroke=\"#0000ff\"").findAll(svg).count())
        assertEquals(2, Regex("<polygon ").findAll(svg).count())
        // The background fills the whole drawing in white, the default of GraphConfig, and labels
        // are written as text elements.
        assertTrue(svg.contains("<rect width=\"100%\" height=\"100%\" fill=\"#ffffff\"/>") && svg.contains(">B</text>"))
    }

    @Test
    fun edgesAreRoutedByStyleFromTheCircleOrTheNamedSide() {
        val curved = model(EdgeStyle.CURVED, GraphEdge("a", "b")).run { nodes to edges.single() }
        val (a, b) = curved.first
        val controls = curved.second.points
        assertTrue(curved.second.isCubicPath && controls.size == 4)
        // Both control points sit at the height midway between the two ends.
        assertEquals((controls[0].y + controls[3].y) / 2, controls[1].y, 1e-3f)
        assertEquals(controls[1].y, controls[2].y, 1e-3f)
        // With no ports, each end lies on its node's circle, exactly one radius from the centre.
        assertEquals(a.radius, (controls[0] - a.position).getDistance(), 1e-3f)
        assertEquals(b.radius, (controls[3] - b.position).getDistance(), 1e-3f)

        val orthogonal = model(EdgeStyle.ORTHOGONAL, GraphEdge("a", "b")).edges.single().points
        assertEquals(4, orthogonal.size)
        // Four points whose consecutive pairs share x or y make three axis-parallel segments.
        orthogonal.zipWithNext().forEach { (p, q) -> assertTrue(p.x == q.x || p.y == q.y) }

        val ported = model(EdgeStyle.STRAIGHT, GraphEdge("a", "b", NodePort.RIGHT, NodePort.TOP))
        val (from, to) = ported.nodes
        // A RIGHT port puts the start one radius right of a's centre, and a TOP port puts the end
        // one radius above b's centre, since y grows downward.
        assertNear(from.position + Offset(from.radius, 0f), ported.edges.single().points.first(), 1e-3f)
        assertNear(to.position - Offset(0f, to.radius), ported.edges.single().points.last(), 1e-3f)
    }
}
