package com.melnolio.api

import com.melnolio.api.models.SupervisorDto
import retrofit2.Response
import retrofit2.http.GET

/**
 * Every use of this interface raises a deprecation warning at compile time.
 */
@Deprecated("Перенести всё в ShiftsApiService")
interface ShiftApi {
    @GET("/api/v1/shift/supervisor/")
    suspend fun supervisor(): Response<SupervisorDto>
}
