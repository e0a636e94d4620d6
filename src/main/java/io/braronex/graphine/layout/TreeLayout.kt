package io.braronex.graphine.layout

import androidx.compose.ui.geometry.Offset
import io.braronex.graphine.model.GraphEdge
import io.braronex.graphine.model.GraphNode
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Lays the graph out as a tree. Roots are the nodes with no incoming edge (the first node where every node has
 * one), each node's depth is its distance from a root, and nodes no root reaches are placed as roots.
 *
 * [TreeLayoutMode.STRAIGHT]: each depth a row, [gap] apart, its nodes [gap] apart and centred on the viewport's width.
 * [TreeLayoutMode.RADIAL]: each depth a ring of radius depth × [gap] around the viewport's centre, its nodes at even angles.
 */
class TreeLayout(
    private val mode: TreeLayoutMode = TreeLayoutMode.STRAIGHT,
    private val gap: Float = 120f
) : GraphLayout {

    override fun <T> calculatePositions(
        nodes: List<GraphNode<T>>,
        edges: List<GraphEdge>,
        viewportWidth: Float,
        viewportHeight: Float
    ): Map<String, Offset> {
        if (nodes.isEmpty()) return emptyMap()

        val children = edges.groupBy({ it.from }, { it.to })
        val hasParent = edges.map { it.to }.toSet()
        val depths = mutableMapOf<String, Int>()
        val queue = ArrayDeque<String>()
        fun spreadFrom(roots: List<GraphNode<T>>) {
            roots.forEach { depths[it.id] = 0; queue.add(it.id) }
            while (queue.isNotEmpty()) {
                val id = queue.removeFirst()
                children[id].orEmpty().filter { it !in depths }.forEach { child ->
                    depths[child] = depths.getValue(id) + 1
                    queue.add(child)
                }
            }
        }
        spreadFrom(nodes.filter { it.id !in hasParent }.ifEmpty { nodes.take(1) })
        nodes.forEach { if (it.id !in depths) spreadFrom(listOf(it)) }

        val positions = mutableMapOf<String, Offset>()
        nodes.groupBy { depths.getValue(it.id) }.forEach { (depth, level) ->
            level.forEachIndexed { i, node ->
                positions[node.id] = when (mode) {
                    TreeLayoutMode.STRAIGHT -> Offset(
                        x = viewportWidth / 2 + (i - (level.size - 1) / 2f) * gap,
                        y = (depth + 1) * gap
                    )
                    TreeLayoutMode.RADIAL -> {
                        val angle = 2 * PI * i / level.size
                        Offset(
                            x = viewportWidth / 2 + (depth * gap * cos(angle)).toFloat(),
                            y = viewportHeight / 2 + (depth * gap * sin(angle)).toFloat()
                        )
                    }
                }
            }
        }
        return positions
    }
}
