/*
 * Turns a throwable into an error banner with a fixed title and, where it can, a detail line.
 * Cancellations return null, so no banner is shown.
 */
package com.melnolio.delivery.ui._new.extensions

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

fun Throwable.banner(): BannerData? {
    if (this is CancellationException) {
        return null
    }
    val cause = this.cause
    val details = when {
        // If the first error has no message, the details stay null even though errors exist.
        this is ApiError && errors.isNotEmpty() -> firstMessageOrNull()?.toLocalizedString()
        // An ApiError with no parsed errors but an HTTP cause is handled as that cause, so its
        // banner shows the response code and message.
        this is ApiError && cause is HttpException -> return cause.banner()
        // For example, a 404 response whose message is "Not Found" gives the details "404 Not
        // Found".
        this is HttpException -> "${code()} ${message()}".toLocalizedString()
        isNetworkError(this) -> LocalizedString.resource(R.string.check_network_error)
        else -> null
    }
    return BannerData(
        LocalizedString.resource(R.string.app_error),
        details,
        BannerType.ERROR
    )
}
