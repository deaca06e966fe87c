package com.melnolio.delivery.ui.component

import androidx.compose.foundation.text.input.InputTransformation
import androidx.compose.foundation.text.input.TextFieldBuffer
import androidx.compose.foundation.text.input.delete
import androidx.compose.foundation.text.input.insert

internal object PhoneNumberInputTransformation : InputTransformation {
    override fun TextFieldBuffer.transformInput() {
        // An empty buffer has no first character to check, so it is left as is.
        if (length == 0) {
            return
        }

        // Keep only digits after the first character, walking backwards so deletions don't shift pending indices
        for (i in lastIndex downTo 1) {
            if (charAt(i).isDigit()) {
                normalizeDigit(index = i)
            } else {
                delete(start = i, end = i + 1)
            }
        }

        // The first character must be a leading '+'
        val firstChar = charAt(0)
        // A leading digit gets a '+' put in front of it, which moves that digit to index 1.
        if (firstChar.isDigit()) {
            insert(index = 0, text = "+")
            normalizeDigit(index = 1)
        } else if (firstChar != '+') {
            delete(start = 0, end = 1)
        }
    }

    // Replaces a non-ASCII digit with its ISO (ASCII) equivalent
    private fun TextFieldBuffer.normalizeDigit(index: Int) {
        val char = charAt(index)
        // Callers only pass digit positions. Any other character throws IllegalArgumentException.
        require(char.isDigit())

        val digit = char.digitToIsoDigit()
        if (digit != char) {
            // One character is swapped for one, so the buffer length does not change.
            replace(
                start = index,
                end = index + "$digit".length,
                text = "$digit",
            )
        }
    }
}
