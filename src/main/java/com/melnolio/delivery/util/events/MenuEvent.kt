/*
 * Open and close signals for a menu, posted as bus events.
 */
package com.melnolio.delivery.util.events

sealed interface MenuEvent : Event {
    data object Open : MenuEvent
    data object Close : MenuEvent
}
