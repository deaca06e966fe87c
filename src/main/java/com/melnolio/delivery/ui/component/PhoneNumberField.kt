/*
 * Renders a single-line phone input with a grey example-number placeholder and a checkmark that
 * fades in while the number is valid. rememberPhoneNumberFieldState builds the state once.
 * PhoneNumberField edits the state's textFieldState, reads isValid for the checkmark, and uses
 * util and regionCode to build the output transformation.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.input.TextFieldBuffer
import androidx.compose.foundation.text.input.TextFieldDecorator
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import com.melnolio.delivery.ui.R
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.primary03
import com.melnolio.delivery.ui.theme.surfaceGray05

/**
 * Returns the dialing prefix for a numeric country code, for example 7 gives "+7"; 0, which the
 * state gets for an unrecognised region, gives an empty string.
 */
internal fun countryCodeWithPlusOrEmpty(countryCode: Int) = if (countryCode == 0) "" else "+$countryCode"

@Composable
fun rememberPhoneNumberFieldState(
    countryIso2: String,
    initialText: String? = null,
): PhoneNumberFieldState {
    // Read here because the remember lambda is not composable and cannot read composition locals.
    val context = LocalContext.current
    // No keys are passed, so a later change to countryIso2 or initialText does not rebuild the
    // state.
    return remember {
        PhoneNumberFieldState(
            context = context,
            countryIso2 = countryIso2,
            initialText = initialText,
        )
    }
}

@Composable
fun PhoneNumberField(
    state: PhoneNumberFieldState,
    modifier: Modifier = Modifier,
    style: TextStyle = Typography.body1,
    imeAction: ImeAction = ImeAction.Unspecified,
    showKeyboardOnFocus: Boolean? = null, // null for default behavior
) {
    // Runs from 0 to 1 as validity flips; the checkmark uses it as alpha and, through lerp, as
    // scale, so halfway it is half transparent at scale 0.75.
    val checkVisibility by animateFloatAsState(targetValue = if (state.isValid.value) 1f else 0f, label = "CheckVisibilityAnimation")
    BasicTextField(
        state = state.textFieldState,
        modifier = modifier,
        inputTransformation = PhoneNumberInputTransformation,
        textStyle = style,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = imeAction, showKeyboardOnFocus = showKeyboardOnFocus),
        lineLimits = TextFieldLineLimits.SingleLine,
        cursorBrush = SolidColor(Color.primary03),
        outputTransformation = PhoneNumberOutputTransformation(state),
        decorator = object : TextFieldDecorator {
            @Composable
            override fun Decoration(innerTextField: @Composable () -> Unit) {
                TextFieldDecoration {
                    Box(
                        modifier = Modifier
                            .padding(end = 40.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // By default the text starts with the country prefix, so the placeholder
                        // only appears once the user deletes it.
                        if (state.textFieldState.text.isEmpty() && state.exampleNumber.isNotEmpty())
                            Text(
                                text = state.exampleNumber,
                                color = Color.surfaceGray05,
                                style = style
                            )
                        // Drawn after the placeholder so the editable text sits on top of it; the
                        // 40 dp end padding keeps the text clear of the 30 dp checkmark.
                        innerTextField()
                    }
                    // Stays composed while invalid; at 0 it is fully transparent at half size
                    // rather than removed.
                    Image(
                        painter = painterResource(R.drawable.ic_checkmark_circle_on),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .scale(lerp(0.5f, 1f, checkVisibility))
                            .requiredSize(30.dp),
                        contentScale = ContentScale.Inside,
                        alpha = checkVisibility,
                        colorFilter = ColorFilter.tint(color = Color.Black)
                    )
                }
            }
        }
    )
}

// Maps any Unicode decimal digit to its ASCII counterpart
internal fun Char.digitToIsoDigit() = digitToInt().digitToChar()

/**
 * Builds the output transformation from the state's parser and its uppercased region code.
 */
private fun PhoneNumberOutputTransformation(state: PhoneNumberFieldState) =
    PhoneNumberOutputTransformation(state.util, state.regionCode)

/**
 * Gives -1 for an empty buffer.
 */
internal val TextFieldBuffer.lastIndex get() = length - 1

@Preview
@Composable
private fun PhoneNumberFieldPreview() {
    val state = rememberPhoneNumberFieldState("KZ")
    PhoneNumberField(
        state = state,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        imeAction = ImeAction.Done
    )
}
