/*
 * Stateless pieces for a search field: placeholder text, a search icon and a clear icon.
 */
package io.braronex.graphine.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable internal fun SearchPlaceholderText() {
    Text("Search brands or companies...")
}

@Composable internal fun SearchIcon() {
    // A null description marks the icon as decorative, so screen readers skip it.
    Icon(Icons.Filled.Search, contentDescription = null)
}

@Composable internal fun ClearSearchIcon() {
    Icon(Icons.Filled.Close, contentDescription = "Clear")
}
