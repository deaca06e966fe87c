/*
 * Text watcher that hands the whole field text, the phone kit and the view model to
 * validateAndChangePhoneNumber after every edit.
 */
package com.melnolio.delivery.ui.wizard.register

import android.text.Editable
import android.text.TextWatcher

import me.ibrahimsn.lib.PhoneNumberKit

class PhoneTextWatcher(private val phoneKit: PhoneNumberKit, private val vm : RegistrationViewModel) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        validateAndChangePhoneNumber(phoneKit,vm,s.toString())
    }

    /**
     * Only the finished text is used, so the before and during callbacks do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
