/*
 * Draws a read-only city field styled as an underlined input: the value in thin 18sp text, a grey
 * hint when it is empty, and a full-width divider beneath. A tap anywhere only calls onClick, so
 * the caller owns the value and must pass a new one to change what is shown.
 */
package com.melnolio.delivery.ui.wizard.register.composables.formfields

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.theme.dividerGreyColor
import com.melnolio.delivery.ui.theme.greyTextColor
import com.melnolio.delivery.ui.theme.roboto
import com.melnolio.delivery.ui.theme.typography

@Composable
fun RegistrationCityField(
    modifier: Modifier,
    value: String,
    onClick: () -> Unit,
) {
    // The fixed 48dp height with bottom arrangement pushes the text, spacer and divider to the
    // bottom edge, leaving the space above as extra tap area.
    Column(
        modifier = modifier
            .height(48.dp)
            .clickable { onClick.invoke() },
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start
    ) {
        // Stacking both texts in one Box puts the hint exactly where the value would be drawn.
        Box(contentAlignment = Alignment.TopStart) {
            Text(
                text = value,
                style = TextStyle(
                    fontSize = 18.sp,
                    fontFamily = roboto,
                    fontWeight = FontWeight.Thin
                )
            )
            // Hint shown over the empty value
            if (value.isEmpty()) {
                Text(
                    text = stringResource(id = R.string.hint_city),
                    color = greyTextColor,
                    style = typography.body1
                )
            }
        }
        // Keeps a 4dp gap between the text and its underline.
        Spacer(modifier = Modifier.height(4.dp))
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = dividerGreyColor
        )
    }
}
