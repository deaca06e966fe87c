/*
 * Node in a chain of nested screens: composable content plus one observable child; dismissal
 * cascades down the chain.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.runtime.Composable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class NavigationNode(
    val id: String,
    var content: @Composable (NavNode) -> Unit,
    private val onDismissed: () -> Unit,
) {
    private val _child: MutableStateFlow<NavigationNode?> = MutableStateFlow(null)
    val child: StateFlow<NavigationNode?> get() = _child.asStateFlow()

    fun setChild(child: NavigationNode?) {
        val previousChild = _child.value
        _child.value = child

        // Old child is dismissed on clear or id change; same-id replacement skips dismissal.
        if (child == null || previousChild?.id != child.id) {
            previousChild?.dismiss()
        }
    }

    /**
     * Runs its own callback before the child's.
     */
    fun dismiss() {
        onDismissed()
        _child.value?.dismiss()
    }
}
