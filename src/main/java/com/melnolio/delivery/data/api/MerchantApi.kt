package com.melnolio.delivery.data.api

import com.melnolio.delivery.data.api.models.MerchantCityDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MerchantApi {
    /**
     * A null active leaves the query parameter out, so the server returns every city.
     */
    @GET("/api/v1/merchants/cities/")
    suspend fun cities(@Query("active") active: Boolean? = null): Response<List<MerchantCityDto>>

    @GET("/api/v1/merchants/cities/{id}/")
    suspend fun city(@Path("id") id: Int): Response<MerchantCityDto>
}
