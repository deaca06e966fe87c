/*
 * Turns a Throwable into error banner data and posts it. The title is the network error string for
 * network errors and the general app error string for everything else. The details come from the
 * first message of an ApiError.
 */
package com.melnolio.delivery.courier.extensions

import com.melnolio.delivery.network.ApiError
import com.melnolio.delivery.network.firstMessageOrNull
import com.melnolio.delivery.network.isNetworkError
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.BannerData
import com.melnolio.delivery.ui.component.BannerType
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.ui.text.toLocalizedString

internal fun Throwable.showAsBanner() {
    toBannerData().post()
}

internal fun Throwable.toBannerData(): BannerData {
    val title = if (isNetworkError) {
        LocalizedString.resource(R.string.no_network_error)
    } else {
        LocalizedString.resource(R.string.app_error)
    }
    // Details stay null for any throwable that is not an ApiError, or for an ApiError with no
    // first message.
    val details = (this as? ApiError)?.firstMessageOrNull()?.toLocalizedString()
    return BannerData(
        title,
        details,
        BannerType.ERROR
    )
}
