package com.melnolio.delivery.orders.presentation.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.surfaceGray07

@Composable
internal fun OrderAddressView(painter: Painter, addressName: String, description: String? = null) {
    // Top alignment keeps the icon level with the address name when a description adds height.
    Row(modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // The icon is decorative, so it has no content description, and it is tinted black
        // whatever the painter's own colors.
        Image(painter = painter,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            contentScale = ContentScale.FillHeight,
            colorFilter = ColorFilter.tint(Color.Black))

        Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
            Text(addressName,
                color = Color.Black,
                style = Typography.subtitle1)

            // Without a description only the address line shows, and the 8dp column spacing adds
            // no gap.
            if (description != null) Text(description,
                color = Color.surfaceGray07,
                style = Typography.caption)
        }
    }
}
