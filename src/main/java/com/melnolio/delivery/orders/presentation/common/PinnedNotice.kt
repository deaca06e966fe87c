/*
 * Bundles a pinned notice's kind, display text and icon value; WARNING is the only kind.
 */
package com.melnolio.delivery.orders.presentation.common

data class PinnedNotice(
    val type: Type,
    val text: String,
    val icon: Int
) {
    enum class Type {
        WARNING
    }
}
