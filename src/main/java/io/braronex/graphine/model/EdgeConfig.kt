package io.braronex.graphine.model

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap

/**
 * Configuration for edge visual appearance.
 *
 * @param color The edge color
 * @param width The edge width in pixels
 * @param style The edge routing style (straight, curved, or orthogonal)
 * @param strokeCap The stroke cap (round, square, or butt)
 * @param pathEffect Optional path effect (e.g., dashed lines)
 * @param showArrowheads Whether arrowheads are shown
 * @param arrowheadSize The arrowhead size
 */
public data class EdgeConfig(
    val color: Color = Color.Gray.copy(alpha = 0.5f),
    val width: Float = 2f,
    val style: EdgeStyle = EdgeStyle.CURVED,
    val strokeCap: StrokeCap = StrokeCap.Round,
    val pathEffect: PathEffect? = null,
    val showArrowheads: Boolean = false,
    val arrowheadSize: Float = 10f,
)
