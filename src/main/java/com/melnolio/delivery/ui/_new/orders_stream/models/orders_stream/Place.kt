/*
 * Holds a location, an optional comment and a localized address for one stop.
 */
package com.melnolio.delivery.ui._new.orders_stream.models.orders_stream

import com.melnolio.delivery.model.Location
import com.melnolio.delivery.ui.text.LocalizedString

data class Place(
    val location: Location,
    val placeComment: String?,
    val address: LocalizedString
) {
    /**
     * The empty companion lets other code declare extension members on Place.Companion.
     */
    companion object
}
