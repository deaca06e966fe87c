package com.melnolio.delivery.network

import retrofit2.Response

/**
 * Converts this [Response] into a [Result]
 *
 * If this is a _successful_ response with the requested [DataType][T],
 * it's wrapped in a _successful_ [Result].
 *
 * Otherwise, the returned [Result] failed.
 */
fun <T> Response<T>.toApiResult(): Result<T> = toApiResult { it }

/**
 * Converts this [Response] of [T]
 * into a [Result] as the transformed [K] value ([dataMapper])
 *
 * If this is a _successful_ response with the requested [DataType][T],
 * its body is transformed to a value of [K] and wrapped in a _successful_ [Result].
 *
 * Otherwise, the returned [Result] failed.
 */
fun <T, K> Response<T>.toApiResult(dataMapper: (T) -> K): Result<K> {
    val body = body()
    // A successful response with a null body still fails, for example a 204 as an ApiError with
    // EMPTY_RESULT.
    return if (isSuccessful && body != null) {
        // Exceptions thrown by dataMapper become a failed Result.
        runCatching { dataMapper(body) }
    } else {
        Result.failure(toApiError())
    }
}
