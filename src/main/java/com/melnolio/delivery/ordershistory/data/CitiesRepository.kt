package com.melnolio.delivery.ordershistory.data

import com.melnolio.delivery.model.City

/**
 * getCachedOrFetch may suspend for a fetch when no cached cities exist.
 */
interface CitiesRepository {

    /**
     * Returns a list of cities: returns cached value (if available) or fetches it.
     *
     * @return [List] of [City]
     */
    suspend fun getCachedOrFetch(): List<City>
}
