/*
 * Renders a one-time-code entry as a row of bordered cells backed by a hidden BasicTextField that
 * owns the actual text input. OTPInputView wires a shared TextFieldState and interaction source
 * into a custom decorator, which hides the real field and draws Digits from the current text.
 * Digits maps each position to a Digit cell and marks only the next empty position as focused, and
 * Digit picks a border colour and blinks that cell's border. onComplete fires only from a keyboard
 * action, and only when the text has exactly `length` characters; reaching the length while typing
 * does not trigger it.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.input.InputTransformation
import androidx.compose.foundation.text.input.KeyboardActionHandler
import androidx.compose.foundation.text.input.TextFieldDecorator
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.maxLength
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.text.input.then
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnolio.delivery.ui.modifier.noRippleClickable
import com.melnolio.delivery.ui.theme.primary01
import com.melnolio.delivery.ui.theme.primary03
import com.melnolio.delivery.ui.theme.RobotoMono
import com.melnolio.delivery.ui.theme.surfaceGray01

@Composable
fun OTPInputView(
    modifier: Modifier = Modifier,
    length: Int = 6,
    state: TextFieldState,
    onClick: () -> Unit,
    onComplete: (String) -> Unit = {},
) {
    // Shared with BasicTextField so the decorator can read the field's focus state.
    val interactionSource = remember { MutableInteractionSource() }

    val decorator =
        object : TextFieldDecorator {
            @Composable
            override fun Decoration(innerTextField: @Composable () -> Unit) {
                val isFocused by interactionSource.collectIsFocusedAsState()
                val windowInfo = LocalWindowInfo.current
                // Also requires window focus, so the blinking cell stops when another window takes
                // focus.
                val focused = isFocused && windowInfo.isWindowFocused

                // Clicks anywhere on the cells go to onClick without a ripple.
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .noRippleClickable(onClick)
                ) {
                    // The real text field stays invisible; the cells below show its content.
                    Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier
                            .requiredSize(0.dp)
                            .alpha(0f)
                    ) {
                        // The inner field must still be composed to receive keyboard input, even
                        // at zero size and fully transparent.
                        innerTextField()
                    }
                    // Reads state.text on each decoration pass, so the cells follow every edit.
                    Digits(
                        sequence = state.text,
                        length = length,
                        focused = focused
                    )
                }
            }
        }

    BasicTextField(
        state = state,
        modifier = modifier,
        lineLimits = TextFieldLineLimits.SingleLine,
        textStyle = TextStyle(
            fontSize = 30.sp,
            fontFamily = RobotoMono
        ),
        cursorBrush = SolidColor(Color.Transparent),
        interactionSource = interactionSource,
        decorator = decorator,
        onKeyboardAction = remember(state, length, onComplete) {
            // Remembered per state, length and onComplete, so a changed callback gets a new
            // handler.
            KeyboardActionHandler {
                val text = state.text
                // For example, with length 6, pressing the keyboard action after typing "12345"
                // does nothing, and after "123456" it passes "123456".
                if (text.length == length) {
                    onComplete(text.toString())
                }
            }
        },
        inputTransformation = DigitsOnlyTransformation.then(InputTransformation.maxLength(length))
    )
}

@Composable
private fun Digits(
    sequence: CharSequence,
    length: Int,
    focused: Boolean
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // With length 6 and text "12", cells 0 and 1 show digits, cell 2 is focused and cells 3 to
        // 5 show spaces; once the text is full, no index equals the length, so no cell is focused.
        repeat(length) { index ->
            Digit(
                digit = if (index in sequence.indices) sequence[index] else ' ',
                focused = index == sequence.length && focused,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

@Composable
private fun Digit(
    digit: Char,
    focused: Boolean,
    modifier: Modifier = Modifier
) {
    // Empty cells receive ' ', which is not a digit, so they count as unfilled.
    val spaceUnfilled = !digit.isIsoLatinDigit()

    // Focus takes precedence over fill state, so the focused cell always uses primary01.
    val borderColor =
        when {
            focused -> Color.primary01
            spaceUnfilled -> Color.surfaceGray01
            else -> Color.primary03
        }

    // The border blinks while the focused cell is still empty.
    val animate = spaceUnfilled && focused

    // Remembered so the alpha persists across recompositions while the effect drives it.
    val borderAlpha = remember { Animatable(1f) }

    // Restarts whenever `animate` changes, which cancels any running infinite blink before the
    // next animation starts.
    LaunchedEffect(animate) {
        if (animate) {
            borderAlpha.animateTo(
                targetValue = 0f,
                animationSpec = infiniteRepeatable(
                    animation = tween(easing = EaseInOut),
                    repeatMode = RepeatMode.Reverse
                )
            )
        } else {
            // Fades the border back to full opacity once the cell is filled or loses focus.
            borderAlpha.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 100, easing = LinearEasing)
            )
        }
    }

    // wrapContentSize centres the character inside the weighted, at least 70dp tall bordered cell.
    BasicText(
        text = digit.toString(),
        modifier = modifier
            .heightIn(min = 70.dp)
            .border(
                1.dp,
                borderColor.copy(
                    alpha = borderAlpha.value
                ),
                RoundedCornerShape(10.dp)
            )
            .wrapContentSize(),
        style = TextStyle(
            fontSize = 30.sp,
            fontFamily = RobotoMono
        ),
        maxLines = 1
    )
}

@Preview
@Composable
private fun OTPInputViewPreview() {
    val state = rememberTextFieldState()

    OTPInputView(
        state = state,
        onClick = {}
    )
}

/**
 * Accepts only ASCII '0' to '9', unlike Char.isDigit, which also matches digits from other
 * scripts.
 */
internal fun Char.isIsoLatinDigit(): Boolean =
    this in '0'..'9'
