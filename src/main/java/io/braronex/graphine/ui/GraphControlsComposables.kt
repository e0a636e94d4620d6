/*
 * Supplies the icon content for the graph's fit-to-screen and center-on-target controls; each
 * function emits one Material filled icon with a spoken description.
 */
package io.braronex.graphine.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CenterFocusStrong
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable internal fun FitToScreenIcon() {
    Icon(Icons.Filled.Fullscreen, contentDescription = "Fit to screen")
}

@Composable internal fun CenterOnTargetIcon() {
    Icon(Icons.Filled.CenterFocusStrong, contentDescription = "Center on target")
}
