package io.braronex.graphine.export

import androidx.compose.ui.graphics.Color

/** Graph geometry in a renderer-neutral form. */
data class GraphExportModel(
    val width: Float,
    val height: Float,
    val backgroundColor: Color,
    val nodes: List<ExportNode>,
    val edges: List<ExportEdge>,
)
