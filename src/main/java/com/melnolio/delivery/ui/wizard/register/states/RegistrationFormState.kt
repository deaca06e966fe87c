/*
 * Holds the registration form's input and turns it into a request. isFill is true only when both
 * names are non-blank, a country is chosen, both agreements are accepted and the phone number is
 * non-empty.
 */
package com.melnolio.delivery.ui.wizard.register.states

import com.melnolio.repo.models.DataItem
import com.melnolio.repo.models.RegisterFormData

data class RegistrationFormState(
    val name: String = "",
    val surname: String = "",
    val phoneNumber: String = "",
    // Id -1 marks that no country has been selected yet
    val country: DataItem = DataItem(-1L, ""),
    val isPrivacyAccepted: Boolean = false,
    val isEulaAccepted: Boolean = false
) {
    val isFill: Boolean
        get() = name.isNotBlank()
            && surname.isNotBlank()
            && country.id != -1L
            && isEulaAccepted
            && isPrivacyAccepted
            && phoneNumber.isNotEmpty()

    /**
     * Names pass through clearName, so "  Anna   Maria " becomes "Anna Maria"; the phone number is
     * sent as typed and the country id is narrowed to Int.
     */
    fun toRequest(fbToken: String, recaptchaToken: String?): RegisterFormData {
        return RegisterFormData(
            name.clearName(),
            surname.clearName(),
            country.id.toInt(),
            phoneNumber,
            fbToken,
            recaptchaToken,
        )
    }
}
