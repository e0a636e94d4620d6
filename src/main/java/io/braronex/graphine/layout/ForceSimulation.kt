package io.braronex.graphine.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import io.braronex.graphine.GraphState
import io.braronex.graphine.model.GraphEdge
import io.braronex.graphine.model.GraphNode
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Remembers a [ForceSimulation] for the given nodes and edges and, while [running],
 * ticks it in a loop and pushes the positions of unpinned nodes into [state].
 */
@Composable
fun <T> rememberForceSimulation(
    state: GraphState<T>,
    nodes: List<GraphNode<T>>,
    edges: List<GraphEdge>,
    config: ForceSimulationConfig = ForceSimulationConfig(),
    running:Boolean=true,
    viewportWidth:Float,
    viewportHeight: Float,
    seedPositions:Map<String,Offset> = emptyMap()
    ):ForceSimulation<T>{
    // Keyed only on nodes and edges, so a change in seed positions, viewport size or stored state
    // does not rebuild the simulation; config changes are pushed in just below.
    val simulation = remember(nodes,edges) {
        // A zero viewport falls back to a fixed center.
        val defaultCenterX = (viewportWidth / 2f).takeIf { it > 0f } ?: 400f
        val defaultCenterY = (viewportHeight / 2f).takeIf { it > 0f } ?: 300f

        // Kotlin's % keeps the sign, so the hash offset spans -299 to 99 from the center; a hash
        // of 450 gives 450 % 200 = 50, placing the node 50 left of center. A stored position of
        // exactly zero counts as unset.
        val initialPositions = nodes.associate { node ->
            node.id to (
                // Priority 1: Seed positions
                seedPositions[node.id]
                // Priority 2: Stored state
                    ?: state.nodeStates[node.id]?.position?.takeIf { it != Offset.Zero }
                    // Priority 3: Deterministic offset around the center
                    ?: Offset(
                        defaultCenterX + node.id.hashCode() % 200 - 100f,
                        defaultCenterY + node.id.hashCode() / 7 % 200 - 100f
                    )
            )
        }

        ForceSimulation(nodes=nodes,edges=edges,config=config,initialPositions=initialPositions)
    }
    simulation.updateConfig(config)
    // Inside this block running is fixed, so the loop ends only when the effect is cancelled.
    LaunchedEffect(running,viewportWidth,viewportHeight,config){
        if (!running) return@LaunchedEffect
        try {
            while (running) {
                val updatedPositions = withContext(Dispatchers.Default) {
                    val shouldContinue = simulation.tick(viewportWidth, viewportHeight)
                    if (shouldContinue) simulation.positions else null
                }

                if (updatedPositions != null) {
                    // Only update state for nodes that are not pinned.
                    val unpinnedPositions = updatedPositions.filter { (nodeId, _) ->
                        !simulation.isPinned(nodeId)
                    }
                    state.setNodePositions(unpinnedPositions)


                    delay(16) // ~60fps
                } else {
                    // Once tick reports no further work, the loop keeps polling at a slower rate.
                    delay(50) // ~20fps while complete/idle
                }
            }
        } catch (e: Exception) {
            // Cancellation ends the loop quietly; any other failure is printed and passed on to the composition.
            if (e !is CancellationException) e.printStackTrace()
            throw e
        }
    }

    return simulation
}

/**
 * A live force-directed layout: each [tick] moves the unpinned nodes one damped step.
 * A pinned node keeps its place and still pushes and pulls the others.
 */
class ForceSimulation<T>(
    nodes: List<GraphNode<T>>,
    edges: List<GraphEdge>,
    private var config: ForceSimulationConfig,
    initialPositions: Map<String, Offset>
) {
    private val current = nodes.associate { it.id to (initialPositions[it.id] ?: Offset.Zero) }.toMutableMap()
    private val edges = edges.filter { it.from in current && it.to in current }
    private val velocities = mutableMapOf<String, Offset>()
    private val pinned = mutableSetOf<String>()

    val positions: Map<String, Offset>
        @Synchronized get() = current.toMap()

    fun updateConfig(config: ForceSimulationConfig) {
        this.config = config
    }

    fun isPinned(nodeId: String): Boolean = synchronized(this) { nodeId in pinned }

    /** Fixes [nodeId] at [position] until the simulation is discarded. */
    @Synchronized
    fun pin(nodeId: String, position: Offset) {
        pinned += nodeId
        current[nodeId] = position
        velocities.remove(nodeId)
    }

    /** Moves every unpinned node one step; returns false once they have settled. */
    @Synchronized
    fun tick(viewportWidth: Float, viewportHeight: Float): Boolean {
        val c = config
        val forces = forcesOf(current, edges, c.k, c.repulsionStrength, c.springStrength)
        val center = Offset(viewportWidth / 2f, viewportHeight / 2f)
        var fastest = 0f
        for (id in current.keys) {
            if (id in pinned) continue
            val force = forces[id]!! + (center - current[id]!!) * c.gravity
            val velocity = ((velocities[id] ?: Offset.Zero) + force) * c.damping
            velocities[id] = velocity
            current[id] = current[id]!! + velocity
            fastest = maxOf(fastest, velocity.getDistance())
        }
        return fastest > c.restSpeed
    }
}
