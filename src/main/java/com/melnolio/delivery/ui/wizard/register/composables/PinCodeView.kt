/*
 * Renders four single-character input boxes in a row, each bound to one entry of the view model's
 * pincode list. An edit builds a copied list with that box's entry replaced, and writes it back
 * only if the text is all digits and it either fills an empty box or clears one. An accepted entry
 * moves focus right and a deletion moves focus left, except in the first box.
 */
package com.melnolio.delivery.ui.wizard.register.composables

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.theme.surfaceGray03
import com.melnolio.delivery.ui.theme.surfaceGray06
import com.melnolio.delivery.ui.theme.typography
import com.melnolio.delivery.ui.wizard.register.RegistrationViewModel

@Composable
fun PinCodeView(
    modifier: Modifier = Modifier,
    vm: RegistrationViewModel
) {

    // Focus manager used to step focus to the next or previous box after an accepted edit.
    val focusManager = LocalFocusManager.current

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        (0..3).forEach {
            // weight(1F) gives the four boxes equal widths within the row.
            Box(
                Modifier
                    .weight(1F)
                    .background(surfaceGray03, RoundedCornerShape(12.dp))
                    .padding(vertical = 12.dp, horizontal = 0.dp),
                contentAlignment = Alignment.Center
            ) {
                val codeIndex = it
                // The index range 0..3 requires vm.pincode.value to hold at least four entries. A
                // rejected edit leaves the stored entry unchanged, so the box keeps its old text.
                val code = vm.pincode.value[codeIndex]
                BasicTextField(
                    value = code,
                    textStyle = typography.h3 + TextStyle(
                        color = surfaceGray06,
                        textAlign = TextAlign.Center
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Decimal
                    ),
                    onValueChange = { new ->
                        val newPincode = arrayListOf<String>()
                        newPincode.addAll(vm.pincode.value)
                        newPincode[codeIndex] = new
                        // Accept only digits, and only when filling an empty cell or clearing one
                        if (TextUtils.isDigitsOnly(new) &&
                            (vm.pincode.value[codeIndex].isEmpty() || new.isEmpty())
                        ) {
                            // Example: typing "5" into an empty box moves focus right. Typing into
                            // a box that already holds "5" gives "57" and is ignored. Clearing
                            // gives "", which isDigitsOnly accepts, so focus moves left.
                            val focusDirection: FocusDirection = if (new.isEmpty()) {
                                FocusDirection.Left
                            } else {
                                FocusDirection.Right
                            }
                            vm.pincode.value = newPincode
                            // The first box has no box to its left, so clearing it keeps focus in
                            // place.
                            if (it == 0 && focusDirection == FocusDirection.Left) {
                                return@BasicTextField
                            }
                            focusManager.moveFocus(focusDirection)
                        }

                    }
                )
            }
            // Only the three gaps between boxes get an 8dp spacer.
            if (it != 3) Spacer(modifier = Modifier.width(8.dp))
        }
    }
}
