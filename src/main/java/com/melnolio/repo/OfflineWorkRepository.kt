/*
 * Contract for submitting arrival, refund and receipt photos of orders for a user, and for
 * starting offline order sync.
 */
package com.melnolio.repo

import com.melnolio.delivery.model.ImageData

interface OfflineWorkRepository {

    fun orderArrivedDeliveryPhoto(userId: String, orderId: String, image: ImageData)

    fun orderRefundPhoto(userId: String, orderId: String, image: ImageData)

    fun orderReceivedPhoto(userId: String, orderIds: Set<String>, image: ImageData)

    fun orderOfflineSync()
}
