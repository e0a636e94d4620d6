/*
 * Supplies the plus and minus icons for zoom-in and zoom-out controls; each description gives
 * screen readers the action name.
 */
package io.braronex.graphine.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable internal fun ZoomInIcon() {
    Icon(Icons.Filled.Add, contentDescription = "Zoom In")
}

@Composable internal fun ZoomOutIcon() {
    Icon(Icons.Filled.Remove, contentDescription = "Zoom Out")
}
