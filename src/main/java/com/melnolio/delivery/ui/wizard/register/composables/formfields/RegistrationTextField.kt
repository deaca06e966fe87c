/*
 * Draws a registration form text input whose text is owned by the caller: the shown value comes in
 * as a parameter, and each edit is handed back through onChanged. Only the underline style is kept
 * as local state, and focus changes switch it. A grey label acts as a placeholder while the value
 * is empty.
 */
package com.melnolio.delivery.ui.wizard.register.composables.formfields

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melnolio.delivery.ui.theme.dividerBlueColor
import com.melnolio.delivery.ui.theme.editTextUnderlineColor
import com.melnolio.delivery.ui.theme.greyTextColor
import com.melnolio.delivery.ui.theme.roboto
import com.melnolio.delivery.ui.theme.typography

@Composable
fun RegistrationTextField(
    modifier: Modifier,
    fieldName: String,
    value: String,
    onChanged: (String) -> Unit,
) {
    // Colour and thickness are held together so one assignment updates both. remember keeps the
    // style across recompositions, and it starts in the unfocused 1 dp form.
    var dividerStyle: Pair<Color, Dp> by remember {
        mutableStateOf(editTextUnderlineColor to 1.dp)
    }
    // The fixed 48 dp height with bottom arrangement pins the text, the 4 dp gap and the divider
    // to the bottom edge.
    Column(
        modifier = modifier.height(48.dp),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.BottomStart
        ) {
            // The edited text is not stored here, so typing shows nothing until the caller stores
            // the new string and recomposes with it.
            BasicTextField(
                value = value,
                onValueChange = onChanged,
                modifier = Modifier.onFocusChanged {
                    if (it.isFocused) {
                        dividerStyle = dividerBlueColor to 2.dp
                    } else {
                        dividerStyle = editTextUnderlineColor to 1.dp
                    }
                },
                textStyle = TextStyle(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Thin,
                    fontFamily = roboto
                )
            )
            // Drawn after the field in the same Box, the label overlays it at the bottom start and
            // goes away once one character is entered.
            if (value.isEmpty()) {
                Text(
                    text = fieldName,
                    color = greyTextColor,
                    style = typography.body1
                )
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        // Reading dividerStyle here means each focus change redraws the line with the new colour
        // and thickness.
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = dividerStyle.first,
            thickness = dividerStyle.second
        )
    }
}
