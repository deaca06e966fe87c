/*
 * Holds the registration form values: first name, last name, city id and phone number.
 */
package com.melnolio.delivery.data

data class RegisterFormData(
    val firstName: String,
    val lastName: String,
    val cityId: Int,
    val phoneNumber: String,
)
