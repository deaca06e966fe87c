package com.melnolio.delivery.network

/**
 * The message comes from cause.toString(), or is null without a cause.
 */
class ApiError(
    val code: ErrorCode,
    val errors: List<Error> = emptyList(),
    cause: Throwable? = null
) : Exception(cause) {
    data class Error(
        val message: String,
        val type: String
    )
}
