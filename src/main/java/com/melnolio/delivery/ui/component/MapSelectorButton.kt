/*
 * Draws a flat 48dp square Material 3 button that shows the routes vector icon and passes clicks
 * straight to onClick.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.material3.ButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.R
import com.melnolio.delivery.ui.theme.Shapes
import com.melnolio.delivery.ui.theme.surfaceDark
import com.melnolio.delivery.ui.theme.surfaceGray01
import com.melnolio.delivery.ui.theme.surfaceGray02
import com.melnolio.delivery.ui.theme.surfaceGray07
import com.melnolio.delivery.ui.theme.surfaceLight

@Composable
fun MapSelectorButton(onClick: () -> Unit) {
    // The button sets no elevation and draws a 1dp gray border to keep it flat. Because enabled
    // keeps its default of true, the disabled colors only take effect if an enabled argument is
    // added.
    androidx.compose.material3.Button(
        modifier = Modifier.requiredSize(48.dp),
        onClick = onClick,
        shape = Shapes.medium,
        colors = ButtonColors(
            containerColor = surfaceLight,
            contentColor = surfaceDark,
            disabledContainerColor = surfaceGray02,
            disabledContentColor = surfaceGray07
        ),
        elevation = null,
        border = BorderStroke(1.dp, Color.surfaceGray01),
        contentPadding = PaddingValues(0.dp)
    ) {
        // The zero content padding above lets this icon use the full 48dp square instead of the
        // default button insets, and the null description leaves it unlabeled for accessibility.
        Image(
            imageVector = ImageVector.vectorResource(R.drawable.ic_routes),
            contentDescription = null
        )
    }
}
