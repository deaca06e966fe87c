/*
 * A closed set of registration failures. Only ApiError carries data, which is a string of error
 * text.
 */
package com.melnolio.delivery.ui.wizard.register

sealed class RegistrationError {
    data object UndefinedError : RegistrationError()

    data object NotInternetConnectionError : RegistrationError()

    class ApiError(val errorText: String) : RegistrationError()
}
