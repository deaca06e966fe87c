/*
 * Lays out a place as one row: the address and an optional comment stacked on the left, and a map
 * selector for the place's location on the right. The two previews render it with long and short
 * texts so the wrapping and spacing can be checked side by side.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.model.Location
import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.Place
import com.melnolio.delivery.ui._new.views.MapSelector
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.ui.theme.SurfaceGray07
import com.melnolio.delivery.ui.theme.typography

/**
 * Компонент для отображения текстового и иконочка адреса
 */
@Composable
fun AddressRow(
    place: Place,
    showPlaceComment: Boolean = false
) {
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // weight(1f) gives the text column all the width the map selector does not take. Long
        // addresses then wrap instead of pushing the selector out of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = place.address.resolveToString(),
                style = typography.subtitle1,
                modifier = Modifier.defaultMinSize(minHeight = 24.dp),
            )

            place.placeComment?.let {
                // The comment shows only when the caller opts in and it contains a non-whitespace
                // character. Otherwise the column holds just the address, with no extra 8dp gap.
                if (showPlaceComment && it.isNotBlank()) {
                    Text(
                        text = it,
                        style = typography.caption,
                        color = Color.SurfaceGray07,
                    )
                }
            }
        }
        // Unweighted, so it is measured at its own size and sits top-aligned at the row's end, 8dp
        // after the text column.
        MapSelector(
            selectedLocationParams = place.location,
        )
    }
}

/**
 * Long address and comment check that the text wraps within the weighted column.
 */
@Preview
@Composable
private fun AddressRowPreview() {
    AddressRow(
        place = Place(
            location = Location(0.0, 0.0),
            placeComment = "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do " +
                    "eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim " +
                    "veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea " +
                    "commodo consequat. Duis aute irure dolor in reprehenderit in voluptate " +
                    "velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat " +
                    "cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum.",
            address = LocalizedString.raw("USA, NYC, av times USA, NYC, av times USA, NYC, av times ")
        ),
        showPlaceComment = true
    )
}

/**
 * Short texts check the layout when each line fits on one line.
 */
@Preview
@Composable
private fun AddressRowShortTextPreview() {
    AddressRow(
        place = Place(
            location = Location(0.0, 0.0),
            placeComment = "Comment",
            address = LocalizedString.raw("USA, NYC")
        ),
        showPlaceComment = true
    )
}
