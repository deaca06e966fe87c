/*
 * Renders a password input on BasicSecureTextField, with an optional hint and a tappable eye icon
 * that switches between masked and plain text. A caller may pass its own TextFieldState to read
 * the entered text; otherwise a locally remembered one is used. The local showPassword flag is
 * read in two places: by the decorator, which picks the icon, and by the masking mode passed to
 * the field. One tap therefore changes both on the next recomposition. The decorator puts the hint
 * and the inner field in a right-padded box so typed text stops short of the icon at the end.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.text.BasicSecureTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.TextFieldDecorator
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.TextObfuscationMode
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.R
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.primary03
import com.melnolio.delivery.ui.theme.surfaceDark
import com.melnolio.delivery.ui.theme.surfaceGray05

@Composable
fun PasswordField(
    modifier: Modifier = Modifier,
    state: TextFieldState = rememberTextFieldState(),
    style: TextStyle = Typography.body1,
    imeAction: ImeAction = ImeAction.Unspecified,
    showKeyboardOnFocus: Boolean? = null,
    hint: String? = null
) {

    // Kept with remember, so visibility survives recomposition but returns to hidden when the
    // field leaves composition or the configuration changes.
    var showPassword by remember { mutableStateOf(value = false) }

    BasicSecureTextField(
        modifier = modifier,
        state = state,
        cursorBrush = SolidColor(primary03),
        textStyle = style,
        decorator = object : TextFieldDecorator {
            @Composable
            override fun Decoration(innerTextField: @Composable () -> Unit) {
                TextFieldDecoration {

                    // The 40dp end padding reserves room for the 30dp icon aligned at CenterEnd,
                    // so long input never runs underneath it.
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .padding(0.dp, 0.dp, 40.dp, 0.dp),
                        contentAlignment = Alignment.TopStart
                    ) {

                        // The hint appears only while the state holds no text and hint is non-null
                        // and non-empty. It is composed before innerTextField, so the field and
                        // its cursor draw on top of it in the same TopStart box.
                        if (state.text.isEmpty() && !hint.isNullOrEmpty()) {
                            Text(
                                text = hint,
                                color = Color.surfaceGray05,
                                style = style
                            )
                        }

                        innerTextField()
                    }

                    // The open eye shows while text is visible, and the slashed eye shows while it
                    // is masked.
                    val icon = if (showPassword) {
                        painterResource(id = R.drawable.ic_eye_fill)
                    } else {
                        painterResource(id = R.drawable.ic_eye_slash_fill)
                    }

                    // requiredSize keeps the icon at 30dp whatever constraints arrive. Tapping
                    // flips showPassword, which recomposes this icon and the masking mode
                    // together.
                    Image(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .requiredSize(30.dp)
                            .clickable { showPassword = !showPassword },
                        painter = icon,
                        contentDescription = "Toggle password visibility",
                        contentScale = ContentScale.Inside,
                        colorFilter = ColorFilter.tint(surfaceDark)
                    )
                }
            }
        },
        textObfuscationMode = if (showPassword) {
            // Visible shows every character as typed.
            TextObfuscationMode.Visible
        } else {
            // RevealLastTyped masks all characters but briefly shows the one just entered.
            TextObfuscationMode.RevealLastTyped
        },
        textObfuscationCharacter = '\u25cf',
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Password,
            autoCorrectEnabled = false,
            imeAction = imeAction,
            showKeyboardOnFocus = showKeyboardOnFocus
        )
    )
}

/**
 * Uses the default state and no hint, so only the empty field and its slashed-eye icon render.
 */
@Preview(
    showBackground = false,
    device = "spec:width=411dp,height=891dp"
)
@Composable
private fun PasswordFieldPreview() {
    PasswordField(
        modifier = Modifier
            .padding(16.dp)
    )
}
