/*
 * Pairs a map location with localized address text and an optional comment. The empty companion
 * allows companion extensions.
 */
package com.melnolio.delivery.orders.models.orders_stream

import com.melnolio.delivery.model.Location
import com.melnolio.delivery.ui.text.LocalizedString

data class Place(
    val location: Location,
    val placeComment: String?,
    val address: LocalizedString
) {
    companion object
}
