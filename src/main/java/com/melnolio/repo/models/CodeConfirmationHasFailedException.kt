/*
 * Signals a failed code check and can carry a cause and a separate description.
 */
package com.melnolio.repo.models

class CodeConfirmationHasFailedException(
    cause: Throwable? = null,
    val description: String? = null
) : Exception(cause)
