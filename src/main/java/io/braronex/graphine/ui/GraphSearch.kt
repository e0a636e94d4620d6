/*
 * Shows a search field and, while it holds text, one clickable row for each node whose label
 * contains the query, ignoring case. The query lives only in this composable's remembered state
 * and is not shared with the graph state. A click first writes the node's id to the state's
 * targetId and then launches the animated centring, so the target is set even if the animation is
 * later cancelled. The viewport size is passed in because the centring needs it.
 */
package io.braronex.graphine.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.braronex.graphine.GraphState
import kotlinx.coroutines.launch

/**
 * A search field over the nodes' labels. Below it, the nodes whose label contains the query, ignoring case;
 * picking one makes it the state's target and centres the view on it.
 */
@Composable
fun GraphSearch(
    state: GraphState<*>,
    viewportWidth: Float,
    viewportHeight: Float,
    modifier: Modifier = Modifier
) {
    // Remembered across recompositions, so the query survives redraws but starts empty each time
    // the field enters the composition.
    var query by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    Column(modifier) {
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            placeholder = { SearchPlaceholderText() },
            leadingIcon = { SearchIcon() },
            trailingIcon = if (query.isEmpty()) null else {
                { IconButton(onClick = { query = "" }) { ClearSearchIcon() } }
            },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        // An empty query lists nothing rather than every node, even though every label contains
        // the empty string.
        if (query.isNotEmpty()) {
            state.nodes.filter { it.label.contains(query, ignoreCase = true) }.forEach { node ->
                Text(
                    node.label,
                    Modifier.fillMaxWidth().clickable {
                        state.targetId = node.id
                        // Centring suspends while it animates, so it runs in this composition's
                        // scope; when the field leaves the composition, that scope and any running
                        // centring are cancelled.
                        scope.launch { state.centerOnNodeAnimated(node.id, viewportWidth, viewportHeight) }
                    }.padding(8.dp)
                )
            }
        }
    }
}
