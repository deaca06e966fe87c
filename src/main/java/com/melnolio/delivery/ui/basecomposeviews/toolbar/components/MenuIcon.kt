/*
 * Wraps the shared component MenuIcon so toolbar callers need no click handling: a tap posts
 * MenuEvent.Open to the injected EventBus.
 */
package com.melnolio.delivery.ui.basecomposeviews.toolbar.components

import androidx.compose.runtime.Composable
import com.melnolio.delivery.util.events.EventBus
import com.melnolio.delivery.util.events.MenuEvent
import org.koin.compose.koinInject

@Composable
fun MenuIcon(
    showUnreadBadge: Boolean = false,
) {
    val bus = koinInject<EventBus>()
    com.melnolio.delivery.ui.component.MenuIcon(showUnreadBadge) { bus.post(MenuEvent.Open) }
}
