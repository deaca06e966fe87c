/*
 * Turns a throwable into an error banner for the UI, or into null for coroutine cancellation.
 * Every other error gets the same app_error title; only the detail varies, drawn from API
 * messages, the HTTP status, a network failure, or nothing.
 */
package com.melnolio.delivery.orders.extensions

import com.melnolio.delivery.network.ApiError
import com.melnolio.delivery.network.firstMessageOrNull
import com.melnolio.delivery.network.isNetworkError
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.BannerData
import com.melnolio.delivery.ui.component.BannerType
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.ui.text.toLocalizedString

import java.util.concurrent.CancellationException

import retrofit2.HttpException

internal fun Throwable.banner(): BannerData? {
    if (this is CancellationException) return null

    val cause = cause

    fun LocalizedString.Factory.withErrorMessage(errorMessage: LocalizedString.Factory.() -> LocalizedString?): BannerData {
        return BannerData(
            title = resource(R.string.app_error),
            detail = errorMessage(),
            type = BannerType.ERROR
        )
    }

    return when {
        // An ApiError with errors shows its first message, and the detail is null if that message
        // is null.
        this is ApiError && errors.isNotEmpty() ->
            LocalizedString.withErrorMessage {
                firstMessageOrNull()?.toLocalizedString()
            }

        // An ApiError wrapping an HttpException recurses on the cause, so it reports a detail such
        // as "404 Not Found", just like a bare HttpException.
        this is ApiError && cause is HttpException -> cause.banner()
        this is HttpException -> LocalizedString.withErrorMessage {
            "${code()} ${message()}".toLocalizedString()
        }

        isNetworkError -> LocalizedString.withErrorMessage {
            resource(R.string.check_network_error)
        }

        else -> LocalizedString.withErrorMessage { null }
    }
}
