/*
 * Shows a phone number with libphonenumber as-you-type formatting while the stored text stays
 * unchanged: transformOutput formats the whole buffer, then inserts into the buffer each stretch
 * of formatted text that lies before the next matching buffer character.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.text.input.OutputTransformation
import androidx.compose.foundation.text.input.TextFieldBuffer
import androidx.compose.foundation.text.input.insert
import io.michaelrocks.libphonenumber.android.AsYouTypeFormatter
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

data class PhoneNumberOutputTransformation(
    private val util: PhoneNumberUtil,
    private val regionCode: String? = null,
) : OutputTransformation {
    private val formatter: AsYouTypeFormatter = util.getAsYouTypeFormatter(regionCode)

    override fun TextFieldBuffer.transformOutput() {
        if (length == 0) {
            return
        }

        val formatted = format()

        // Inserts the formatting characters that sit between the buffer's characters in the formatted string
        var i = 0
        var prevIdx = 0
        // For buffer "+1202" and formatted "+1 202", '+' and '1' match in place, then '2' is found
        // at index 3, so the space before it is inserted at buffer index 2. Once the buffer runs
        // out, the remaining formatted text is appended.
        while (prevIdx >= 0 && prevIdx < formatted.length) {
            val nextIdx = if (i > lastIndex) {
                formatted.length
            } else {
                val char = charAt(i)
                formatted.indexOf(char = char, prevIdx)
            }

            if (prevIdx < nextIdx) {
                val substring = formatted.substring(startIndex = prevIdx, endIndex = nextIdx)
                insert(index = i, text = substring)

                i += substring.length
            }

            prevIdx = nextIdx + 1
            i++
        }
    }

    private fun TextFieldBuffer.format(): String {
        // The formatter is shared state, so it is reset before all characters are fed in again;
        // the last inputDigit result is the full formatted text.
        formatter.clear()

        var result = ""
        for (i in 0 until length) {
            result = formatter.inputDigit(charAt(i))
        }
        return result.trim()
    }
}
