/*
 * Queues offline order work: order photos and a general offline sync.
 */
package com.melnolio.delivery.orders.data

import com.melnolio.delivery.model.ImageData

internal interface OfflineWorkRepository {
    /**
     * One photo covers several orders here, unlike the single-order methods below.
     */
    fun orderReceivedPhoto(userId: String, orderIds: Set<String>, image: ImageData)
    fun orderArrivedDeliveryPhoto(userId: String, orderId: String, image: ImageData)
    fun orderRefundPhoto(userId: String, orderId: String, image: ImageData)
    fun orderOfflineSync()
}
