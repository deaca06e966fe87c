/*
 * Holds the editable phone text and a parser for one region; isValid re-parses the text on each
 * change and reports whether it is a valid number.
 */
package com.melnolio.delivery.ui.component

import android.content.Context
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber

class PhoneNumberFieldState(
    context: Context,
    countryIso2: String,
    initialText: String?,
) {
    internal val util = PhoneNumberUtil.createInstance(context)
    internal val regionCode = countryIso2.uppercase()
    /**
     * This is 0 for an unrecognised region, which leaves both the prefill and the fallback
     * placeholder empty.
     */
    private val countryCode = util.getCountryCodeForRegion(regionCode)

    val textFieldState = TextFieldState(initialText ?: countryCodeWithPlusOrEmpty(countryCode))

    internal val exampleNumber = util.getExampleNumberForType(regionCode, PhoneNumberUtil.PhoneNumberType.MOBILE)?.let {
        util.format(it, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
    } ?: countryCodeWithPlusOrEmpty(countryCode)

    private val phoneNumber = Phonenumber.PhoneNumber()
    val isValid: State<Boolean> = derivedStateOf {
        var result = false
        // The same PhoneNumber is reused on every evaluation, so clearing it drops fields left by
        // the previous parse.
        phoneNumber.clear()
        try {
            // Text without a leading plus is read as a national number of regionCode; text that
            // cannot be parsed throws, so the result stays false.
            util.parse(textFieldState.text, regionCode, phoneNumber)
            result = util.isValidNumber(phoneNumber)
        } catch (_: NumberParseException) { }
        result
    }

    val text get() = textFieldState.text
}
