/*
 * Renders a four-cell PIN entry row whose cells read from and write to the view model's pinCode
 * list, one string per cell. Focus is requested once when the row appears. Each accepted edit
 * moves focus to the next cell after a digit, or to the previous cell after a clear.
 */
package com.melnolio.delivery.courier.presentation.registration

import android.text.TextUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.surfaceGray06

@Composable
internal fun PinCodeView(modifier: Modifier = Modifier, vm: VerifyPhoneNumberVM) {
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }

    // Keyed on Unit, so focus is requested only on first composition, not on each recomposition.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .focusRequester(focusRequester),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Indexes 0 to 3 assume pinCode.value holds at least four entries; a shorter list would
        // throw on the read below.
        for (index in 0..3) {
            BasicTextField(
                modifier = Modifier
                    .weight(1f),
                value = vm.pinCode.value[index],
                onValueChange = remember(vm, index, focusManager) {
                    onChange@{ value: String ->
                        val newList = vm.pinCode.value.toMutableList()
                        // The copy is published only if the checks pass; a rejected edit leaves
                        // the list unchanged, and the field keeps showing the old value.
                        newList[index] = value

                        // Accept digits typed into an empty cell or a cleared cell, then move focus accordingly
                        if (TextUtils.isDigitsOnly(value) && value.length <= 1 &&
                            (vm.pinCode.value[index].isEmpty() || value.isEmpty())
                        ) {
                            // Example: typing 5 into empty cell 1 stores "5" and moves right to
                            // cell 2, and clearing cell 2 stores "" and moves left. A second digit
                            // in a filled cell gives length 2 and is ignored.
                            val focusDirection: FocusDirection = when (value.isEmpty()) {
                                true -> FocusDirection.Left
                                false -> FocusDirection.Right
                            }

                            vm.pinCode.value = newList

                            // Clearing the first cell keeps focus there, since no cell lies to its
                            // left.
                            if (index == 0 && focusDirection == FocusDirection.Left)
                                return@onChange

                            focusManager.moveFocus(focusDirection)
                        }
                    }
                },
                textStyle = Typography.h3.copy(
                    color = surfaceGray06,
                    textAlign = TextAlign.Center
                ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                decorationBox = { innerTextField -> innerTextField() }
            )
        }
    }
}
