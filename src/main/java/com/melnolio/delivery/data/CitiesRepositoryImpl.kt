/*
 * Serves the list of active cities from the merchant API, keeping the first successful result in
 * memory for the life of this object, so later calls return that list without a network request.
 */
package com.melnolio.delivery.data

import com.melnolio.delivery.data.api.MerchantApi
import com.melnolio.delivery.model.City
import com.melnolio.delivery.network.ApiFactory
import com.melnolio.delivery.network.api
import retrofit2.HttpException

class CitiesRepositoryImpl(
    private val apiFactory: ApiFactory
) : CitiesRepository {

    @Volatile
    private var cachedCities: List<City>? = null

    override suspend fun getCachedOrFetch(): List<City> {
        // A failed fetch throws before caching, so the next call tries again.
        return cachedCities ?: run {
            val cities = fetchCities()
            cachedCities = cities
            cities
        }
    }

    private fun getApi() = apiFactory.api<MerchantApi>()

    private suspend fun fetchCities(): List<City> {
        val response = getApi().cities(active = true)
        return response.body()?.map { it.toCity() } ?: throw HttpException(response)
    }
}
