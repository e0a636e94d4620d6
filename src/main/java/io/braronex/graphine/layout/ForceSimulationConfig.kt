package io.braronex.graphine.layout

/**
 * Forces of a [ForceSimulation]; repulsion and springs as in [ForceDirectedLayout].
 *
 * @param k Rest length of an edge's spring
 * @param repulsionStrength Push between every pair of nodes, divided by their squared distance
 * @param springStrength Pull of an edge per unit beyond its rest length
 * @param gravity Pull of every node towards the viewport's centre, per unit of distance
 * @param damping The share of its velocity a node keeps from one tick to the next
 * @param restSpeed The simulation has settled once no node moves faster than this per tick
 */
public data class ForceSimulationConfig(
    val k: Float = 400f,
    val repulsionStrength: Float = 15000f,
    val springStrength: Float = 0.05f,
    val gravity: Float = 0.01f,
    val damping: Float = 0.85f,
    val restSpeed: Float = 0.1f,
)
