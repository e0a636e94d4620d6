/*
 * Builds the visible content for the settings panel's add-group and delete-group controls. The add
 * content is a RowScope extension, so it can only be called inside a Row, such as a button's
 * content slot.
 */
package io.braronex.graphine.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable internal fun RowScope.AddGroupButtonContent() {
    // No description is given because the "Add Group" text beside it already labels the control.
    Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(8.dp))
    Text(
        "Add Group",
        fontWeight = FontWeight.Medium,
        style = MaterialTheme.typography.labelLarge
    )
}

@Composable internal fun DeleteGroupIcon() {
    Icon(Icons.Default.Delete, contentDescription = "Delete group", modifier = Modifier.size(14.dp))
}
