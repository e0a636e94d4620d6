/*
 * Opens a desktop window that shows the library's pieces together: a fixed graph of twelve named
 * nodes and twelve edges, one group of three, a force simulation sharing the graph state, and
 * search, group, zoom and fit controls over the view. The window's size, read from
 * BoxWithConstraints, is passed to the simulation and the controls as their viewport.
 */
package io.braronex.graphine.example

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import io.braronex.graphine.layout.rememberForceSimulation
import io.braronex.graphine.model.DotStyle
import io.braronex.graphine.model.GraphEdge
import io.braronex.graphine.model.GraphGroup
import io.braronex.graphine.model.GraphNode
import io.braronex.graphine.rememberGraphState
import io.braronex.graphine.ui.GraphControls
import io.braronex.graphine.ui.GraphSearch
import io.braronex.graphine.ui.GraphSettingsPanel
import io.braronex.graphine.ui.GraphView
import io.braronex.graphine.ui.ZoomControls

private val names = listOf(
    "Acme", "Globex", "Initech", "Umbrella", "Hooli", "Stark",
    "Wayne", "Wonka", "Cyberdyne", "Tyrell", "Soylent", "Vandelay"
)
/**
 * Ids double as labels, because GraphNode's label defaults to its id.
 */
private val nodes = names.map { GraphNode<String>(id = it) }
/**
 * The last edge points back to the first node and closes a cycle, so every node in this graph has
 * an incoming edge.
 */
private val edges = listOf(
    "Acme" to "Globex", "Acme" to "Initech", "Acme" to "Umbrella", "Globex" to "Hooli", "Globex" to "Stark",
    "Initech" to "Wayne", "Umbrella" to "Wonka", "Hooli" to "Cyberdyne", "Stark" to "Tyrell",
    "Wayne" to "Soylent", "Wonka" to "Vandelay", "Tyrell" to "Acme"
).map { (from, to) -> GraphEdge(from, to) }
private val groups = listOf(GraphGroup(id = "core", name = "Core", nodeIds = setOf("Acme", "Globex", "Initech")))

/** Opens a window with a dozen companies, their live force-directed graph, its controls, search and groups. */
fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "graphine example") {
        MaterialTheme { Surface { Example() } }
    }
}

@Composable
private fun Example() = BoxWithConstraints(Modifier.fillMaxSize()) {
    // The constraints are in pixels, which become the float viewport sizes the simulation and
    // controls take.
    val width = constraints.maxWidth.toFloat()
    val height = constraints.maxHeight.toFloat()
    val state = rememberGraphState(nodes, edges, groups)
    // The simulation gets the same state as the view, and GraphView pins nodes in it as they are
    // dragged.
    val simulation = rememberForceSimulation(state, nodes, edges, viewportWidth = width, viewportHeight = height)
    // Nodes with a degree above 2 take the first colour, and all others the second.
    GraphView(state, Modifier.fillMaxSize(), DotStyle(color = { _, degree -> if (degree > 2) Color(0xFFD9534F) else Color(0xFF3F7FBF) }), simulation)
    Column(Modifier.align(Alignment.TopStart).padding(8.dp).width(280.dp)) {
        GraphSearch(state, width, height)
        GraphSettingsPanel(state)
    }
    // Stacked at the bottom right, with the zoom buttons above the graph controls.
    Column(Modifier.align(Alignment.BottomEnd).padding(16.dp), horizontalAlignment = Alignment.End) {
        ZoomControls(state)
        GraphControls(state, width, height, Modifier.padding(top = 8.dp))
    }
}
