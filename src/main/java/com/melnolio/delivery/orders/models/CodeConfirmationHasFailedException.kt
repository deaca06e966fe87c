package com.melnolio.delivery.orders.models

/**
 * Both arguments are optional. Exception(cause) takes its message from cause.toString(), and
 * errorMessage is kept apart from it.
 */
class CodeConfirmationHasFailedException(
    cause: Throwable? = null,
    val errorMessage: String? = null
) : Exception(cause)
