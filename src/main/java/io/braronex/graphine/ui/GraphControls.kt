package io.braronex.graphine.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.GpsFixed
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.braronex.graphine.GraphState
import kotlinx.coroutines.launch

/**
 * Overlay controls with a "Fit to Screen" icon button and a "Center on Target" icon button.
 *
 * - Fit to Screen: fits the graph to the provided viewport size.
 * - Center on Target: centers on the state's target node (if any).
 *
 * @param state GraphState whose view is manipulated
 * @param viewportWidth current viewport width
 * @param viewportHeight current viewport height
 * @param modifier Modifier for positioning
 * @param containerColor optional container color
 */
@Composable
public fun GraphControls(
    state: GraphState<*>,
    viewportWidth: Float,
    viewportHeight: Float,
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.8f)
) {
    // Coroutines launched here are cancelled when GraphControls leaves composition, which stops
    // any running view animation with it.
    val scope = rememberCoroutineScope()

    Row(
        modifier = modifier
            .background(containerColor, RoundedCornerShape(24.dp))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Fit to Screen
        IconButton(onClick = {
            scope.launch {
                // Uses the viewport size passed at the last recomposition, so the caller must pass
                // the new size after a resize or the fit targets the old bounds.
                state.fitToScreenAnimated(viewportWidth, viewportHeight)
            }
        }) {
            // This text is what accessibility services announce for the icon-only button.
            Icon(imageVector = Icons.Filled.Fullscreen, contentDescription = "Fit to Screen")
        }

        // Center on Target (if any)
        IconButton(onClick = {
            state.targetId?.let { id ->
                scope.launch {
                    // targetId is read at click time, so the button stays enabled with no target
                    // and a click then does nothing.
                    state.centerOnNodeAnimated(id, viewportWidth, viewportHeight)
                }
            }
        }) {
            Icon(imageVector = Icons.Filled.GpsFixed, contentDescription = "Center on Target")
        }
    }
}
