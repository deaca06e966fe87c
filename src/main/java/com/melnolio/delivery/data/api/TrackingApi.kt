/*
 * Retrofit call posting a TrackingRequestDto to the relative tracking path; non-2xx replies throw.
 */
package com.melnolio.delivery.data.api

import com.melnolio.delivery.data.api.models.TrackingRequestDto
import retrofit2.http.Body
import retrofit2.http.POST

interface TrackingApi {
    @POST("api/v1/tracking/")
    suspend fun sendLocation(@Body body: TrackingRequestDto)
}
