/*
 * Renders a read-only city field inside the shared text field decoration: tapping anywhere on it
 * calls onClick instead of taking typed input, and it shows either a gray hint or the current
 * value.
 */
package com.melnolio.delivery.courier.presentation.registration

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle

import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.TextFieldDecoration
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.surfaceGray05

@Composable
fun RegistrationCityField(
    value: String,
    modifier: Modifier = Modifier,
    style: TextStyle = Typography.body1,
    onClick: () -> Unit
) =
    TextFieldDecoration(
        modifier = modifier.clickable(onClick = onClick),
    ) {
        // Only an empty string selects the hint, so a value of spaces is shown as text rather than
        // falling back to the hint.
        if (value.isEmpty()) {
            Text(
                text = stringResource(R.string.hint_city),
                color = Color.surfaceGray05,
                style = style
            )
        } else {
            Text(
                text = value,
                style = style
            )
        }
    }
