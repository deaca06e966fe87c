/*
 * Immutable registration form inputs, plus their mapping to registration data with name whitespace
 * tidied.
 */
package com.melnolio.delivery.courier.presentation.registration

import com.melnolio.delivery.data.DataItem
import com.melnolio.delivery.data.RegisterFormData

/**
 * Marks that no city is chosen; the default city carries it.
 */
const val INVALID_CITY_ID = -1L

data class RegistrationFormState(
    val name: String = "",
    val surname: String = "",
    val phoneNumber: String = "",
    val city: DataItem = DataItem(INVALID_CITY_ID, ""),
    val isPhoneNumberValid: Boolean = false,
    val isEulaAccepted: Boolean = false,
    val isPrivacyPolicyAccepted: Boolean = false,
) {
    /**
     * True when every field is set and both agreements are accepted; phone validity is not
     * checked.
     */
    val isFill: Boolean
        get() = name.isNotBlank()
            && surname.isNotBlank()
            && city.id != INVALID_CITY_ID
            && isEulaAccepted
            && isPrivacyPolicyAccepted
            && phoneNumber.isNotEmpty()
}

fun RegistrationFormState.toRegisterFormData(): RegisterFormData =
    RegisterFormData(
        firstName = name.clearName(),
        lastName = surname.clearName(),
        phoneNumber = phoneNumber,
        cityId = city.id.toInt()
    )

/**
 * Collapses whitespace runs to one space and trims: "  a   b " becomes "a b".
 */
private fun String.clearName(): String
        = this.replace(Regex("\\s+"), " ").trim()
