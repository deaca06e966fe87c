/*
 * Fetches the merchant city list once and keeps it in memory, so later calls skip the network.
 * getCachedOrFetch checks the cache and, when it is empty, calls fetchCities, which maps each DTO
 * to a City.
 */
package com.melnolio.repo

import com.melnolio.api.MerchantApi
import com.melnolio.delivery.model.City
import com.melnolio.delivery.network.ApiFactory
import com.melnolio.delivery.ordershistory.data.CitiesRepository
import retrofit2.HttpException

class CitiesRepositoryImpl(
    private val apiFactory: ApiFactory
) : CitiesRepository {
    /**
     * Volatile makes a list stored by one thread visible to readers on other threads.
     */
    @Volatile
    private var cachedCities: List<City>? = null

    override suspend fun getCachedOrFetch(): List<City> {
        // Read the field once so the null check and the returned list are the same value.
        val citiesFromCache = cachedCities
        return if (citiesFromCache != null) {
            citiesFromCache
        } else {
            val citiesFetched = fetchCities()
            cachedCities = citiesFetched
            citiesFetched
        }
    }

    private suspend fun fetchCities(): List<City> {
        val citiesResponse = getApi().cities(true)
        // A missing body is raised as an HttpException built from this response.
        val cities = citiesResponse.body() ?: throw HttpException(citiesResponse)
        return cities.map { it.toCity() }
    }

    private fun getApi() = apiFactory.api(MerchantApi::class.java)

}
