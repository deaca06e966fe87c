/*
 * Draws a back icon, optionally with a label, that calls the dismiss action from LocalDismiss when
 * tapped. The None type keeps the button in the layout but fully transparent and ignores taps, so
 * the surrounding layout does not shift.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.ui.R
import com.melnolio.delivery.ui.modifier.noRippleClickable
import com.melnolio.delivery.ui.theme.surfaceGray06
import com.melnolio.delivery.ui.theme.Typography

@Composable
fun BackButton(
    modifier: Modifier = Modifier,
    type: BackButtonType = BackButtonType.Arrow
) {
    val dismiss = LocalDismiss.current

    Box(
        modifier = Modifier
            .noRippleClickable {
                if (type !is BackButtonType.None) {
                    dismiss()
                }
            }
            .alpha(if (type is BackButtonType.None) 0f else 1f),
        contentAlignment = Alignment.Center
    ) {
        // The caller's modifier goes to this inner Row, not the clickable Box, so any padding
        // passed in widens the tappable area.
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(9.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_back_button),
                contentDescription = null,
                modifier = Modifier,
                tint = Color.surfaceGray06
            )

            // Only the Text variant adds a label, placed 9 dp from the icon.
            if (type is BackButtonType.Text) {
                Text(text = type.text, style = Typography.caption)
            }
        }
    }
}

@Preview
@Composable
private fun BackButtonPreview() {
    // With 18 dp of padding on the Row, the tappable area extends 18 dp past the icon and label on
    // each side.
    BackButton(modifier = Modifier.padding(18.dp), type = BackButtonType.Text("foobar"))
}
