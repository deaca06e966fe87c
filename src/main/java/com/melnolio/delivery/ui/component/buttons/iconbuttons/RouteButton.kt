/*
 * Draws a square outlined icon button with a map icon and passes taps to the caller's onClick. It
 * uses the shared outlined colours, the theme's medium shape and a thin gray border, with no
 * shadow.
 */
package com.melnolio.delivery.ui.component.buttons.iconbuttons

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.R
import com.melnolio.delivery.ui.component.buttons.outlinedButtonColors
import com.melnolio.delivery.ui.theme.Shapes
import com.melnolio.delivery.ui.theme.surfaceGray01

@Composable
fun RouteButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = modifier.requiredSize(48.dp),
        shape = Shapes.medium,
        colors = outlinedButtonColors,
        elevation = null,
        border = BorderStroke(1.dp, Color.surfaceGray01),
        contentPadding = PaddingValues(0.dp)
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_map),
            contentDescription = null
        )
    }
}

@Preview
@Composable
private fun RouteButtonPreview() {
    // The trailing empty lambda fills onClick, and modifier keeps its default.
    RouteButton {}
}
