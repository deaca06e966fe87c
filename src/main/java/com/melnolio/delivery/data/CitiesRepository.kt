package com.melnolio.delivery.data

import com.melnolio.delivery.model.City

/**
 * Callers must handle HttpException; an implementation may return a cached list.
 */
interface CitiesRepository {

    /* throws [HttpException] in case of server errors */
    suspend fun getCachedOrFetch(): List<City>
}
