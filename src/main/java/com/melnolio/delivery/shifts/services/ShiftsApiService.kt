/*
 * Declares the Retrofit endpoints for courier shifts: listing shifts in a time window, starting,
 * pausing and closing a shift, and uploading a selfie. Each call takes a request tag that defaults
 * to defaultRequestTag, except the selfie upload.
 */
package com.melnolio.delivery.shifts.services

import com.melnolio.delivery.network.ApiService
import com.melnolio.delivery.network.RequestTag
import com.melnolio.delivery.shifts.models.ShiftDto
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Tag

interface ShiftsApiService : ApiService {

    /**
     * Identifies the shift by id alone; no courier id is sent.
     */
    @POST("api/v1/shift/courier/{shiftId}/close_shift/")
    suspend fun closeShift(
        @Path("shiftId") shiftId: String,
        @Tag requestTag: RequestTag = defaultRequestTag(),
    ): Response<Unit>

    /**
     * The leading slash makes Retrofit resolve this path from the host root rather than under the
     * base URL's path, unlike the other endpoints. The date bounds arrive as preformatted strings.
     */
    @GET("/api/v1/shift/{courierId}/shifts/")
    suspend fun shifts(
        @Path("courierId") courierId: String,
        @Query("datetime_gte") gte: String,
        @Query("datetime_lte") lte: String,
        @Tag requestTag: RequestTag = defaultRequestTag(),
    ): List<ShiftDto>

    /**
     * Uses the selfie tag, which does not set goOfflineOnCallFailure, unlike the other calls.
     */
    @Multipart
    @POST("api/v1/shift/{shiftId}/selfie/{courierId}/")
    suspend fun sendSelfie(
        @Path("shiftId") shiftId: String,
        @Path("courierId") courierId: String,
        @Part image: MultipartBody.Part,
        @Tag requestTag: RequestTag = selfieRequestTag(),
    )

    @POST("api/v1/shift/{shiftId}/courier/{courierId}/to_work/")
    suspend fun startShift(
        @Path("shiftId") shiftId: String,
        @Path("courierId") courierId: String,
        @Tag requestTag: RequestTag = defaultRequestTag(),
    ): Response<Unit>

    @POST("api/v1/shift/{shiftId}/courier/{courierId}/to_rest/")
    suspend fun pauseShift(
        @Path("shiftId") shiftId: String,
        @Path("courierId") courierId: String,
        @Tag requestTag: RequestTag = defaultRequestTag(),
    ): Response<Unit>
}
