/*
 * Lays out the row shared by the other info rows: a 20 dp icon, then caption text 12 dp to its
 * right, both aligned to the top of a full-width row. An optional tint colours both the icon and
 * the text. Without a tint, the icon uses the surfaceGray06 theme colour and the text uses
 * surfaceGray07. A light and dark preview renders a sample row.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows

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
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.R
import com.melnolio.delivery.ui.theme.surfaceGray06
import com.melnolio.delivery.ui.theme.surfaceGray07
import com.melnolio.delivery.ui.theme.typography

@Composable
fun InfoRow(
    modifier: Modifier = Modifier,
    icon: Painter,
    text: String,
    tint: Color? = null
) {
    // A null tint becomes fully transparent. Compositing a transparent colour over a base gives
    // back the base, so the gray defaults apply. An opaque tint replaces them, and a partly
    // transparent tint blends over them.
    val color = tint ?: Color.Transparent

    Row(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // A null contentDescription marks the icon as decorative for accessibility, so only the
        // text is announced. requiredSize keeps the icon at 20 dp even under smaller constraints.
        Icon(
            painter = icon,
            contentDescription = null,
            modifier = Modifier.requiredSize(20.dp),
            tint = color.compositeOver(Color.surfaceGray06),
        )
        // The 2 dp top padding moves the text below the icon's top edge, since both children are
        // top-aligned.
        Text(
            text = text,
            modifier = Modifier.padding(top = 2.dp),
            color = color.compositeOver(Color.surfaceGray07),
            style = typography.caption,
        )
    }
}

@PreviewLightDark
@Composable
private fun InfoRowPreview() {
    InfoRow(
        icon = painterResource(R.drawable.ic_merchant),
        text = "abracadabra",
    )
}
