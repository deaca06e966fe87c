package com.melnolio.delivery.orders.models

/**
 * Both arguments are optional. Exception(cause) takes its message from cause.toString(), and
 * description is kept apart from it.
 */
class CodeConfirmationHasFailedException(
    cause: Throwable? = null,
    val description: String? = null
) : Exception(cause)
