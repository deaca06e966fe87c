/*
 * Declares the health-check request, plus an extension that converts a Duration into the per-call
 * timeout carried in the request tag.
 */
package com.melnolio.delivery.network

import kotlin.time.Duration
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Tag

interface HealthApi {

    @GET("api")
    suspend fun checkHealthStatus(@Tag requestTag: RequestTag): Response<Unit>
}

suspend fun HealthApi.checkHealthStatus(callTimeout: Duration): Response<Unit> {
    return checkHealthStatus(RequestTag(callTimeout.toCallTimeout()))
}
