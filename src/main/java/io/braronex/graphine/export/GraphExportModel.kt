package io.braronex.graphine.export

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color

/** Graph geometry in a renderer-neutral form. */
data class GraphExportModel(
    val width: Float,
    val height: Float,
    val backgroundColor: Color,
    val nodes: List<ExportNode>,
    val edges: List<ExportEdge>,
)

/** A node as a filled circle at [position] with its [label]. */
data class ExportNode(
    val position: Offset,
    val radius: Float,
    val color: Color,
    val label: String,
)

/** An edge through [points]: a cubic curve (start, two controls, end) where [isCubicPath], else straight segments. */
data class ExportEdge(
    val points: List<Offset>,
    val isCubicPath: Boolean,
    val color: Color,
    val width: Float,
    val arrowhead: Boolean,
)
