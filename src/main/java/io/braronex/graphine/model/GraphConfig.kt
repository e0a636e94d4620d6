package io.braronex.graphine.model

import androidx.compose.ui.graphics.Color
import io.braronex.graphine.layout.ForceDirectedLayout
import io.braronex.graphine.layout.GraphLayout

/**
 * Configuration of a graph view.
 *
 * @param layout Calculates the initial node positions once the view's size is known
 * @param nodeRenderMode How nodes are drawn
 * @param edgeConfig How edges are drawn
 * @param backgroundColor The view's background
 */
public data class GraphConfig(
    val layout: GraphLayout = ForceDirectedLayout(),
    val nodeRenderMode: NodeRenderMode = NodeRenderMode.DOT,
    val edgeConfig: EdgeConfig = EdgeConfig(),
    val backgroundColor: Color = Color.White,
)
