/*
 * Draws a rounded, translucent vertical pill holding two icon buttons that step the zoom of a
 * shared GraphState up or down. Each click launches a coroutine that computes a new scale from the
 * current one and animates to it, passing the current offset so the pan position stays put.
 */
package io.braronex.graphine.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.braronex.graphine.GraphState
import kotlinx.coroutines.launch

/**
 * Zoom controls overlay that provides zoom in/out buttons.
 *
 * @param state The GraphState to control
 * @param modifier Modifier to be applied to the controls container
 * @param containerColor Background color of the controls container
 */
@Composable
fun ZoomControls(
    state: GraphState<*>,
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.8f)
) {
    // This scope is tied to the composable, so a zoom animation still running is cancelled when
    // the controls leave the composition.
    val scope = rememberCoroutineScope()
    
    // Padding comes after background in the chain, so the spacing sits inside the coloured pill.
    Column(
        modifier = modifier
            .background(
                color = containerColor,
                shape = RoundedCornerShape(24.dp)
            )
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Zoom In button
        val zoomIn: () -> Unit = remember(scope, state) {
            {
                scope.launch {
                    // Zooming in multiplies by 1.2 and caps at 5. For example, 4.5 becomes 5.4 and
                    // is clamped to 5.
                    val newScale = (state.scale * 1.2f).coerceAtMost(5f)
                    state.animateTo(newScale, state.offset)
                }
            }
        }
        // The click lambda is remembered on scope and state, so the button receives the same
        // callback across recompositions.
        IconButton(onClick = zoomIn) {
            ZoomInIcon()
        }
        
        // Zoom Out button
        val zoomOut: () -> Unit = remember(scope, state) {
            {
                scope.launch {
                    // Zooming out divides by 1.2 with a floor of 0.1. For example, 0.11 becomes
                    // about 0.092 and is raised to 0.1.
                    val newScale = (state.scale / 1.2f).coerceAtLeast(0.1f)
                    state.animateTo(newScale, state.offset)
                }
            }
        }
        IconButton(onClick = zoomOut) {
            ZoomOutIcon()
        }
    }
}
