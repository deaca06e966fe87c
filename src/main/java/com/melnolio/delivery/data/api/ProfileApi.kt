package com.melnolio.api

import com.melnolio.api.models.LanguageUpdateDto
import com.melnolio.api.models.LoginResponseDto
import com.melnolio.api.models.MeetingResponseDto
import com.melnolio.api.models.ProfileDto
import com.melnolio.api.models.PushTokenRequestDto
import com.melnolio.api.models.RegisterCourierRequest
import com.melnolio.api.models.VerifyPhoneNumberRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * These methods take no RequestTag, so none is attached to their requests.
 */
interface ProfileApi {
    @POST("/api/v1/users/otp/check/")
    suspend fun verifyPhoneNumber(
        @Body request: VerifyPhoneNumberRequest
    ): Response<LoginResponseDto>

    /**
     * Each map entry is sent as a header. A null key or value makes Retrofit throw.
     */
    @POST("/api/v1/couriers/onboarding/applications/")
    suspend fun registerCourier(
        @Body request: RegisterCourierRequest,
        @HeaderMap headers: Map<String, String>
    ): Response<Unit>

    @GET("/api/v2/couriers/profile/")
    suspend fun profile(): Response<ProfileDto>

    @POST("api/v1/users/devices/")
    suspend fun sendPushToken(@Body request: PushTokenRequestDto)

    @PATCH("/api/v1/users/{id}/")
    suspend fun updateLang(
        @Path("id") id: String,
        @Body request: LanguageUpdateDto
    )

    /**
     * Returns the body directly, so a non-2xx reply throws HttpException and a missing body throws
     * too.
     */
    @GET("/api/v1/couriers/meetings/")
    suspend fun meetings(): MeetingResponseDto
}
