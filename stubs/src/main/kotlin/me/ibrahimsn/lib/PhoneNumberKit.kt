// Plain stand-in for PhoneNumberKit (me.ibrahimsn.lib), which is not served here. Only the members
// the app calls (ui/wizard): it formats the number typed into a TextInputLayout as the courier
// types, for the given country, with libphonenumber, and checks it.
package me.ibrahimsn.lib

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

class PhoneNumberKit private constructor(context: Context) {

    private val util = PhoneNumberUtil.createInstance(context)
    private var input: TextInputLayout? = null
    private var region = ""

    class Builder(private val context: Context) {
        /**
         * The flag is ignored in this stub, so no country icon is ever set on the input, unlike
         * PhoneNumberKit, which shows the country's flag icon in the layout when this is enabled.
         */
        fun setIconEnabled(enabled: Boolean): Builder = this

        fun build(): PhoneNumberKit = PhoneNumberKit(context)
    }

    /** Formats what is typed into [input]'s edit text as a number of [countryIso2]. */
    fun attachToInput(input: TextInputLayout, countryIso2: String) {
        this.input = input
        region = countryIso2.uppercase()
        input.editText?.let(::attach) ?: input.addOnEditTextAttachedListener { layout ->
            layout.editText?.let(::attach)
        }
    }

    fun isValid(): Boolean {
        val text = input?.editText?.text?.toString() ?: return false
        return try {
            util.isValidNumber(util.parse(text, region))
        } catch (e: NumberParseException) {
            false
        }
    }

    fun formatPhoneNumber(number: String, countryIso2: String): String = try {
        util.format(util.parse(number, countryIso2.uppercase()), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
    } catch (e: NumberParseException) {
        number
    }

    private fun attach(editText: EditText) {
        if (editText.text.isNullOrEmpty()) {
            editText.setText("+${util.getCountryCodeForRegion(region)}")
        }
        editText.addTextChangedListener(object : TextWatcher {
            private var formatting = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable) {
                if (formatting) return
                val formatter = util.getAsYouTypeFormatter(region)
                var formatted = ""
                s.filter { it.isDigit() || it == '+' }.forEach { formatted = formatter.inputDigit(it) }
                if (formatted != s.toString()) {
                    formatting = true
                    s.replace(0, s.length, formatted)
                    formatting = false
                }
            }
        })
    }
}
