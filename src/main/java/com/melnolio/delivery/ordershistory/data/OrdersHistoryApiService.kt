/*
 * Declares the Retrofit call that fetches one courier's deliveries grouped by shift between two
 * dates. Callers that pass no tag get the fixed one-minute timeout from defaultRequestTag.
 */
package com.melnolio.delivery.ordershistory.data

import com.melnolio.delivery.network.RequestTag
import org.joda.time.LocalDate
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Tag

interface OrdersHistoryApiService {

    @GET("/api/v1/bff/orders/courier/{courier_id}/deliveries_by_shift/")
    suspend fun deliveriesByShift(
        @Path("courier_id") courierId: String,
        @Query("date_from") from: LocalDate,
        @Query("date_to") to: LocalDate,
        @Tag requestTag: RequestTag = defaultRequestTag()
    ): CourierDeliveriesHistoryByShift
}
