package com.melnolio.delivery.ui.component

import androidx.compose.foundation.text.input.InputTransformation
import androidx.compose.foundation.text.input.TextFieldBuffer

/**
 * Rejects an edit that would leave anything but digits in the field.
 */
internal object DigitsOnlyTransformation : InputTransformation {
    override fun TextFieldBuffer.transformInput() {
        if (!asCharSequence().all { it.isDigit() }) {
            revertAllChanges()
        }
    }
}
