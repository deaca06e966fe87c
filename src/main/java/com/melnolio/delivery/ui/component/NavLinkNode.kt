/*
 * Wraps link content so that dismiss requests go through a guard, and provides that guarded
 * dismiss to the content.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

/**
 * Контент узла навигации: закрытие срабатывает, только пока ссылка не исчезла.
 */
class NavLinkNode<T>(
    private val currentRequestDismiss: State<() -> Unit>,
    private val disappear: MutableState<Boolean>,
    private val itemState: MutableState<T?>,
    private val currentContent: State<@Composable NavNode.(T) -> Unit>,
) : @Composable (NavNode) -> Unit {

    @Composable
    override fun invoke(navNode: NavNode) {

        val dismiss = remember(currentRequestDismiss) {
            {
                // The flag is read when dismiss is called, so a dismiss after the link has
                // disappeared does nothing.
                if (!disappear.value) {
                    currentRequestDismiss.value()
                }
            }
        }

        ProvideDismiss(dismiss) {
            NavLinkContent(navNode, itemState, currentContent)
        }
    }
}
