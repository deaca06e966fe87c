/*
 * Shows a place's resolved address, an optional comment beneath it, and a map selector for its
 * location side by side. The text column takes whatever width the selector leaves, and two
 * previews render it with long and short text.
 */
package com.melnolio.delivery.orders.presentation.common.rows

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
import com.melnolio.delivery.orders.models.orders_stream.Place
import com.melnolio.delivery.orders.presentation.common.MapSelector
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.surfaceGray07

@Composable
fun AddressRow(
    place: Place,
    showComment: Boolean = false
) {
    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Weight 1f lets the column fill the width the map selector leaves, so long text wraps
        // instead of pushing the selector off the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The 24dp minimum height keeps the address line from shrinking below that height when
            // the text is short.
            Text(
                text = place.address.resolveToString(),
                style = Typography.subtitle1,
                modifier = Modifier.defaultMinSize(minHeight = 24.dp)
            )
            place.placeComment?.let {

                // The comment appears only when the caller asks for it and it has visible
                // characters; a null, empty or whitespace-only comment adds nothing.
                if (showComment && it.isNotBlank()) {
                    Text(
                        text = it,
                        style = Typography.caption,
                        color = Color.surfaceGray07
                    )
                }
            }
        }

        MapSelector(place.location)
    }
}

@Preview(showSystemUi = true)
@Composable
private fun AddressRowPreview() {
    // Long text values check how the column wraps beside the map selector.
    AddressRow(
        place = Place(
            Location(0.0, 0.0),
            "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum.",
            LocalizedString.raw("USA, NYC, av times USA, NYC, av times USA, NYC, av times ")
        ),
        showComment = true
    )
}

@Preview(showSystemUi = true)
@Composable
private fun AddressRowShortTextPreview() {
    // Short values check the layout when the text fits on one line and the 24dp minimum height
    // applies.
    AddressRow(
        place = Place(
            Location(0.0, 0.0),
            "Comment",
            LocalizedString.raw("USA, NYC")
        ),
        showComment = true
    )
}
