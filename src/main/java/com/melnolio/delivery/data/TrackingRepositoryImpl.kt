/*
 * Sends a location update through a TrackingApi obtained from the factory on every call.
 */
package com.melnolio.delivery.data

import com.melnolio.delivery.data.api.TrackingApi
import com.melnolio.delivery.data.api.models.TrackingRequestDto
import com.melnolio.delivery.network.ApiFactory

class TrackingRepositoryImpl(private val apiFactory: ApiFactory) : TrackingRepository {

    override suspend fun locationUpdate(lat: Double, lng: Double) {
        // The DTO receives longitude first, the reverse of this method's parameter order.
        getApi().sendLocation(TrackingRequestDto(lng, lat))
    }

    private fun getApi() = apiFactory.api(TrackingApi::class.java)
}
