/*
 * Wraps caller content in a full-width box that is at least 30dp tall, with the content vertically
 * centered at the start edge. A Separator is drawn directly beneath it, giving each field a
 * consistent underlined row.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun TextFieldDecoration(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The heightIn minimum keeps the row at 30dp even when the content is shorter, so the
        // separator stays at a fixed offset below the top.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 30.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            content()
        }

        Separator()
    }
}
