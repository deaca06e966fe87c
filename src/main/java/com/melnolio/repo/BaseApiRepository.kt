/*
 * Gives API repositories Retrofit response extensions that convert through toApiResult and throw
 * on failure instead of returning a result.
 */
package com.melnolio.repo

import com.melnolio.delivery.network.toApiResult
import retrofit2.Response

abstract class BaseApiRepository {
    internal fun <T> Response<T>.fromApiRepositoryAsync(): T =
        toApiResult().getOrThrow()

    internal fun <T, K> Response<T>.fromApiRepositoryAsync(mapper: (T) -> K): K =
        toApiResult(mapper).getOrThrow()
}
