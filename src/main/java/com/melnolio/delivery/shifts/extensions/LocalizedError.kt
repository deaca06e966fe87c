/*
 * Turns a Throwable into user-facing LocalizedString text. An ApiError with errors shows its first
 * server message, an isNetworkError failure gets the fixed check-network text, and anything else
 * falls back to a generic or caller-built message.
 */
package com.melnolio.delivery.shifts.extensions

import com.melnolio.delivery.network.ApiError
import com.melnolio.delivery.network.firstMessageOrNull
import com.melnolio.delivery.network.isNetworkError
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.ui.text.toLocalizedString

fun Throwable.getLocalizedText(): LocalizedString = when {
    // This branch comes first, so an ApiError that has errors never reaches the network branch.
    this is ApiError && errors.isNotEmpty() ->
        firstMessageOrNull()
            ?.toLocalizedString()
            ?: LocalizedString.resource(R.string.app_error)
    isNetworkError -> LocalizedString.resource(R.string.check_network_error)
    else -> LocalizedString.resource(R.string.app_error)
}

/**
 * The block is called on LocalizedString as its Factory receiver. It supplies the fallback when
 * the first message is null and in the final branch, but network errors still get the fixed text.
 */
inline fun Throwable.getLocalizedTextOrElse(block: LocalizedString.Factory.() -> LocalizedString): LocalizedString = when {
    this is ApiError && errors.isNotEmpty() ->
        firstMessageOrNull()
            ?.toLocalizedString()
            ?: LocalizedString.block()
    isNetworkError -> LocalizedString.resource(R.string.check_network_error)
    else -> LocalizedString.block()
}
