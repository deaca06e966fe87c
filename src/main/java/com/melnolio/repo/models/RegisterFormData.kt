/*
 * Carries the fields of a registration form.
 */
package com.melnolio.repo.models

data class RegisterFormData(
    val firstName: String,
    val lastName: String,
    val cityId: Int,
    val phoneNumber: String,
    val fbUserId: String,
    val recaptchaToken: String?,
) {
    /**
     * It is declared in the body, so equals, copy and toString leave it out, and it is always
     * true.
     */
    val isAgree: Boolean = true
}
