/*
 * Holds a pinned notice's type, text and icon value; WARNING is the only type.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common

internal data class PinnedNotice(
    val type: Type,
    val text: String,
    val icon: Int,
) {
    enum class Type {
        WARNING
    }
}
