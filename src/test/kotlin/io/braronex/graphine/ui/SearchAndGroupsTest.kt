/*
 * Compose UI tests for the search field and the settings panel, each driven against a GraphState.
 * Typing filters the node labels, and picking a result makes it the target and centres it in the
 * viewport. The Clear button empties both the field and the list. The panel lists the existing
 * groups, adds new ones under "Group n" names and deletes them by index.
 */
package io.braronex.graphine.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import io.braronex.graphine.GraphState
import io.braronex.graphine.assertNear
import io.braronex.graphine.model.GraphConfig
import io.braronex.graphine.model.GraphGroup
import io.braronex.graphine.model.GraphNode
import io.braronex.graphine.screenOf
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class SearchAndGroupsTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun searchListsMatchingLabelsAndPickingOneTargetsAndCentresIt() {
        // The query "AC" should match Acme at its start and Tacora in its middle, regardless of
        // case, but not Globex.
        val nodes = listOf(GraphNode<Unit>("1", "Acme"), GraphNode("2", "Globex"), GraphNode("3", "Tacora"))
        val state = GraphState(nodes, emptyList(), emptyList(), GraphConfig())
        state.setNodePositions(mapOf("1" to Offset(10f, 20f), "2" to Offset(500f, 400f), "3" to Offset(90f, 60f)))
        rule.setContent { GraphSearch(state, 800f, 600f) }
        // Before anything is typed, no result is listed.
        rule.onNodeWithText("Globex").assertDoesNotExist()
        rule.onNode(hasSetTextAction()).performTextInput("AC")
        rule.onNodeWithText("Tacora").assertExists()
        rule.onNodeWithText("Globex").assertDoesNotExist()
        rule.onNodeWithText("Acme").performClick()
        rule.waitForIdle()
        assertEquals("1", state.targetId)
        // (400,300) is the centre of the 800×600 viewport passed to GraphSearch.
        assertNear(Offset(400f, 300f), state.screenOf("1"))
        rule.onNodeWithContentDescription("Clear").performClick()
        rule.onNodeWithText("Acme").assertDoesNotExist()
        rule.onNodeWithText("AC").assertDoesNotExist()
    }

    @Test
    fun groupsAreListedAddedUnderTheNextFreeNameAndDeleted() {
        // One group, Clients, holding node 1, exists before the panel opens.
        val clients = GraphGroup("g", "Clients", setOf("1"))
        val state = GraphState(listOf(GraphNode<Unit>("1")), emptyList(), listOf(clients), GraphConfig())
        rule.setContent { GraphSettingsPanel(state) }
        rule.onNodeWithText("Clients").assertExists()
        // Two clicks should create Group 1 and then Group 2.
        repeat(2) { rule.onNodeWithText("Add Group").performClick() }
        assertEquals(listOf("Clients", "Group 1", "Group 2"), state.groups.map { it.name })
        // Index 1 is Group 1; the next Add reuses that freed name and appends it, giving Clients,
        // Group 2, Group 1.
        rule.onAllNodesWithContentDescription("Delete group")[1].performClick()
        rule.onNodeWithText("Add Group").performClick()
        assertEquals(listOf("Clients", "Group 2", "Group 1"), state.groups.map { it.name })
        // Index 0 is Clients, leaving only the two generated groups in their current order.
        rule.onAllNodesWithContentDescription("Delete group")[0].performClick()
        rule.onNodeWithText("Clients").assertDoesNotExist()
        assertEquals(listOf("Group 2", "Group 1"), state.groups.map { it.name })
    }
}
