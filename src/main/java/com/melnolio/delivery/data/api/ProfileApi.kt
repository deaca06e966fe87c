/*
 * Declares Retrofit suspend endpoints for courier account data. Calls that return Response hand a
 * non-2xx status to the caller instead of throwing, while calls without it throw HttpException.
 * Paths that begin with a slash resolve from the host root and drop any path in the base URL.
 */
package com.melnolio.delivery.data.api

import com.melnolio.delivery.data.api.models.LanguageUpdateDto
import com.melnolio.delivery.data.api.models.LoginResponseDto
import com.melnolio.delivery.data.api.models.MeetingResponseDto
import com.melnolio.delivery.data.api.models.ProfileDto
import com.melnolio.delivery.data.api.models.PushTokenRequestDto
import com.melnolio.delivery.data.api.models.RegisterCourierRequest
import com.melnolio.delivery.data.api.models.VerifyPhoneNumberRequest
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
    /**
     * Non-2xx replies come back as an unsuccessful Response with a null body, not as an exception.
     */
    @POST("/api/v1/users/otp/check/")
    suspend fun verifyPhoneNumber(
        @Body request: VerifyPhoneNumberRequest
    ): Response<LoginResponseDto>

    /**
     * Each map entry is sent as a header. A null key or value makes Retrofit throw.
     */
    @POST("/api/v1/couriers/onboarding/applications/")
    suspend fun registerCourier(
        @Body dto: RegisterCourierRequest,
        @HeaderMap headers: Map<String, String>
    ): Response<Unit>

    @GET("/api/v2/couriers/profile/")
    suspend fun profile(): Response<ProfileDto>

    /**
     * With no leading slash, this path is appended to the base URL's path, unlike every other
     * endpoint here.
     */
    @POST("api/v1/users/devices/")
    suspend fun sendPushToken(@Body request: PushTokenRequestDto)

    /**
     * The id is URL-encoded into the path. With no Response wrapper, non-2xx replies throw
     * HttpException.
     */
    @PATCH("/api/v1/users/{id}/")
    suspend fun updateLang(
        @Path("id") userId: String,
        @Body dto: LanguageUpdateDto
    )

    @GET("/api/v1/couriers/meetings/")
    suspend fun meetings(): Response<MeetingResponseDto>
}
