/*
 * Shows the menu drawable as a clickable image that accessibility treats as a button and that
 * calls onClick on tap.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.R

@Composable
fun MenuButton(onClick: () -> Unit) {
    // Padding comes before clickable, so the 2dp top and end margins lie outside the touch area.
    Image(
        painter = painterResource(R.drawable.ic_menu),
        contentDescription = null,
        modifier = Modifier
            .padding(
                start = 0.dp,
                top = 2.dp,
                end = 2.dp,
                bottom = 0.dp
            )
            .clickable(
                role = Role.Button,
                onClick = onClick
            )
    )
}
