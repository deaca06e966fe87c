/*
 * Draws the back-button drawable as a clickable image that calls the given handler.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.ui.R

@Composable
fun ToolbarBackIcon(onClick: () -> Unit) {
    // Clickable is applied before padding, so the 4dp top gap lies inside the click area while the
    // image is drawn 4dp lower.
    Image(
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(top = 4.dp),
        painter = painterResource(id = R.drawable.ic_back_button),
        contentDescription = null
    )
}
