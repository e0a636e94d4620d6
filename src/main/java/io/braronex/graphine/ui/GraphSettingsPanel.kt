/*
 * Renders one row for each group in the state, followed by an add button. Both actions change the
 * groups by assigning a new list to state.groups. Deleting keeps every group whose id differs from
 * the clicked one. Adding appends a group with a random UUID id, no members and the default
 * colour, named with the smallest "Group N" not yet taken.
 */
package io.braronex.graphine.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.braronex.graphine.GraphState
import io.braronex.graphine.model.GraphGroup
import java.util.UUID

/**
 * Lists the state's groups, each with its colour, its name and a button that deletes it, and a button that adds
 * an empty group with the next free name ("Group N").
 */
@Composable
fun GraphSettingsPanel(state: GraphState<*>, modifier: Modifier = Modifier) {
    Column(modifier) {
        state.groups.forEach { group ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A Spacer with a circular background serves as a 12dp swatch of the group's
                // colour.
                Spacer(Modifier.size(12.dp).background(group.color, CircleShape))
                Spacer(Modifier.width(8.dp))
                Text(group.name, Modifier.weight(1f))
                // Filtering by id rather than by name removes only this group, even when another
                // group has the same name.
                IconButton(onClick = { state.groups = state.groups.filter { it.id != group.id } }) {
                    DeleteGroupIcon()
                }
            }
        }
        // Names are checked against the current groups on each click: with "Group 1" and "Group 3"
        // present, the sequence stops at "Group 2". The search ends because there are only
        // finitely many groups.
        Button(onClick = {
            val name = generateSequence(1) { it + 1 }.map { "Group $it" }.first { name -> state.groups.none { it.name == name } }
            state.groups = state.groups + GraphGroup(id = UUID.randomUUID().toString(), name = name)
        }) { AddGroupButtonContent() }
    }
}
