package io.braronex.graphine.model

import androidx.compose.ui.graphics.Color

/**
 * A named set of nodes, drawn as a translucent box of [color] behind its members.
 */
public data class GraphGroup(
    val id: String,
    val name: String,
    val nodeIds: Set<String> = emptySet(),
    val color: Color = Color(0xFF3F7FBF),
)
