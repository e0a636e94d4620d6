/*
 * Lays out a graph by repeated force steps. Every node starts near the viewport centre. On each
 * iteration, forcesOf sums pairwise repulsion and edge springs per node, and the layout adds each
 * force directly onto that node's position. The whole force map is computed from one snapshot of
 * positions before any node moves.
 */
package io.braronex.graphine.layout

import androidx.compose.ui.geometry.Offset
import io.braronex.graphine.model.GraphEdge
import io.braronex.graphine.model.GraphNode
import kotlin.random.Random

class ForceDirectedLayout(
    private val iterations: Int = 100,
    private val k: Float = 400f,
    private val repulsionStrength: Float = 15000f,
    private val springStrength: Float = 0.05f
) : GraphLayout {

    override fun <T> calculatePositions(
        nodes: List<GraphNode<T>>,
        edges: List<GraphEdge>,
        viewportWidth: Float,
        viewportHeight: Float
    ): Map<String, Offset> {
        if (nodes.isEmpty()) return emptyMap()

        val positions = mutableMapOf<String, Offset>()
        // A fixed seed gives the same starting points, and so the same layout, for the same nodes
        // in the same order.
        val random = Random(42)

        // Inicjalizacja pozycji losową
        nodes.forEach { node ->
            positions[node.id] = Offset(
                x = viewportWidth / 2 + (random.nextFloat() - 0.5f) * 100,
                y = viewportHeight / 2 + (random.nextFloat() - 0.5f) * 100
            )
        }

        repeat(iterations) {
            val forces = forcesOf(positions, edges, k, repulsionStrength, springStrength)

            // Aktualizacja pozycji
            nodes.forEach { node ->
                positions[node.id] = positions[node.id]!! + forces[node.id]!!
            }
        }

        return positions
    }
}

/**
 * The repulsion between every pair of nodes and the spring of every edge, summed per node id of [positions].
 * [ForceDirectedLayout] and [ForceSimulation] both move nodes by these forces.
 */
internal fun forcesOf(
    positions: Map<String, Offset>,
    edges: List<GraphEdge>,
    k: Float,
    repulsionStrength: Float,
    springStrength: Float
): Map<String, Offset> {
    val forces = positions.mapValues { Offset.Zero }.toMutableMap()
    val ids = positions.keys.toList()

    // Siły odpychania
    for (i in ids.indices) {
        for (j in i + 1 until ids.size) {
            val id1 = ids[i]
            val id2 = ids[j]
            val pos1 = positions[id1]!!
            val pos2 = positions[id2]!!

            val delta = pos1 - pos2
            // The floor of 1 avoids division by zero. Nodes that share a spot still get no push,
            // because their delta is zero.
            val distance = delta.getDistance().coerceAtLeast(1f)
            val force = repulsionStrength / (distance * distance)
            // For example, a distance of 100 with strength 15000 gives 1.5 along the direction
            // from id2 to id1, which pushes the two nodes apart.
            val forceVector = (delta / distance) * force

            forces[id1] = forces[id1]!! + forceVector
            forces[id2] = forces[id2]!! - forceVector
        }
    }

    // Siły przyciągania
    edges.forEach { edge ->
        val from = edge.from
        val to = edge.to
        val posFrom = positions[from]!!
        val posTo = positions[to]!!

        val delta = posFrom - posTo
        val distance = delta.getDistance().coerceAtLeast(1f)
        // The force is positive beyond the rest length k, which pulls the ends together, and
        // negative inside it, which pushes them apart. For example, distance 500, k 400 and
        // strength 0.05 give 5.
        val force = (distance - k) * springStrength
        val forceVector = (delta / distance) * force

        forces[from] = forces[from]!! - forceVector
        forces[to] = forces[to]!! + forceVector
    }
    return forces
}
