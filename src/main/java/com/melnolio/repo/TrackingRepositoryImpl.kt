/*
 * Sends each location update to TrackingApi as a TrackingRequestDto, requesting the API from
 * ApiFactory on every call. Named arguments put lat and lng into the matching fields even though
 * the call lists lng first.
 */
package com.melnolio.repo

import com.melnolio.api.TrackingApi
import com.melnolio.api.models.TrackingRequestDto
import com.melnolio.delivery.network.ApiFactory

internal class TrackingRepositoryImpl(private val apiFactory: ApiFactory) : TrackingRepository {

    override suspend fun locationUpdate(lat: Double, lng: Double) {
        getApi().sendLocation(
            TrackingRequestDto(
                lng = lng,
                lat = lat,
            )
        )
    }

    private fun getApi(): TrackingApi {
        return apiFactory.api(TrackingApi::class.java)
    }
}
