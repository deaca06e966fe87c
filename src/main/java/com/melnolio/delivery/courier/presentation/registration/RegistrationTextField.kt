/*
 * Renders a single-line registration input: a BasicTextField inside the shared
 * TextFieldDecoration, with a gray hint while the value is empty. The value comes from the caller,
 * each edit goes out through onValueChange, and one style is used for both the typed text and the
 * hint.
 */
package com.melnolio.delivery.courier.presentation.registration

import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import com.melnolio.delivery.ui.component.TextFieldDecoration
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.primary03
import com.melnolio.delivery.ui.theme.surfaceGray05

/**
 * Stateless: the caller owns value and must feed onValueChange results back, or typing has no effect.
 */
@Composable
fun RegistrationTextField(
    modifier: Modifier = Modifier,
    hint: String,
    value: String,
    style: TextStyle = Typography.body1,
    onValueChange: (String) -> Unit,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default
) {
    // singleLine keeps the field on one horizontally scrolling line instead of wrapping onto more
    // lines.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = style,
        keyboardOptions = keyboardOptions,
        singleLine = true,
        cursorBrush = SolidColor(Color.primary03),
        decorationBox = { innerTextField ->
            TextFieldDecoration {
                // The hint is shown only while the field is empty.
                if (value.isEmpty()) {
                    // The hint reuses style, so it has the same size as typed text and differs
                    // only in color.
                    Text(
                        text = hint,
                        color = Color.surfaceGray05,
                        style = style
                    )
                }
                // BasicTextField requires innerTextField to be called exactly once here; removing
                // it hides the editable text and cursor.
                innerTextField()
            }
        }
    )
}
