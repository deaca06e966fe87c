/*
 * Retrofit interface that fetches the shift supervisor from the backend as a suspending GET.
 */
package com.melnolio.delivery.data.api

import com.melnolio.delivery.data.api.models.SupervisorDto
import com.melnolio.delivery.network.ApiService
import retrofit2.Response
import retrofit2.http.GET

interface SupervisorApiService : ApiService {
    @GET("/api/v1/shift/supervisor/")
    suspend fun supervisor(): Response<SupervisorDto>
}
