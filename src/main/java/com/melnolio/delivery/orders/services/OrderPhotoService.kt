/*
 * Suspending contract for uploading an order image: one call on receipt, and calls on delivery or
 * refund that also carry the moment it happened.
 */
package com.melnolio.delivery.orders.services

import com.melnolio.delivery.model.ImageData

import org.joda.time.Instant

interface OrderPhotoService {

    suspend fun orderReceivePhoto(
        orderId: String,
        file: ImageData,
    )

    suspend fun orderDeliverPhoto(
        orderId: String,
        time: Instant,
        file: ImageData,
    )

    suspend fun orderRefundPhoto(
        orderId: String,
        time: Instant,
        file: ImageData,
    )
}
