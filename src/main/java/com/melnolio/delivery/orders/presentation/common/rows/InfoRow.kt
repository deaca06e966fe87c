/*
 * Draws a full-width row of a 20 dp icon beside caption text. An optional color is blended over
 * the theme grays to tint both icon and text. DeliverToInfoRow and the preview supply the painter
 * and string.
 */
package com.melnolio.delivery.orders.presentation.common.rows

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.R
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.surfaceGray06
import com.melnolio.delivery.ui.theme.surfaceGray07

@Composable
fun InfoRow(
    modifier: Modifier = Modifier,
    icon: Painter,
    text: String,
    color: Color? = null
) {
    // Without a color the overlay is transparent, so the default grays show through.
    val overlayColor = color ?: Color.Transparent
    // Top alignment keeps the icon beside the first line when the text wraps. The 2 dp top padding
    // on the text lowers it against the icon.
    Row(modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // compositeOver blends by the overlay's alpha: an opaque color fully replaces
        // surfaceGray06, and a half-alpha color mixes the two evenly. The null contentDescription
        // marks the icon as decorative for accessibility.
        Icon(painter = icon,
            contentDescription = null,
            modifier = Modifier.requiredSize(20.dp),
            tint = overlayColor.compositeOver(Color.surfaceGray06))

        Text(text = text,
            color = overlayColor.compositeOver(Color.surfaceGray07),
            style = Typography.caption,
            modifier = Modifier.padding(top = 2.dp))
    }
}

/**
 * Renders the merchant icon with sample text and no color, so it shows the default grays.
 */
@Preview
@Composable
private fun InfoRowPreview() {
    InfoRow(icon = painterResource(R.drawable.ic_merchant), text = "abracadabra")
}
