/*
 * Lays out one address line of an order: a 24dp black-tinted icon and, beside it, the address in
 * subtitle style with optional gray caption text below. The function is private, so only code in
 * this same file can call it.
 */
package com.melnolio.delivery.ui.order.composeviews.base

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.theme.surfaceGray07
import com.melnolio.delivery.ui.theme.typography

@Composable
private fun OrderAddressView(
    icon: Painter,
    address: String,
    additionalInfo: String? = null
) {
    // Top alignment keeps the icon level with the first address line even when the caption makes
    // the column taller.
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Decorative icon with no content description; the tint overrides the painter's own
        // colors, so any icon appears black.
        Image(
            painter = icon,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            contentScale = ContentScale.FillHeight,
            colorFilter = ColorFilter.tint(Color.Black)
        )
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = address,
                color = Color.Black,
                style = typography.subtitle1
            )
            // When additionalInfo is null, the caption and its 8dp spacing are skipped, leaving
            // only the address line.
            if (additionalInfo != null) {
                Text(
                    text = additionalInfo,
                    color = surfaceGray07,
                    style = typography.caption
                )
            }
        }
    }
}
