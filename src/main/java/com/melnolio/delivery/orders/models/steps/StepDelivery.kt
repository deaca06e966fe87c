/*
 * Groups a main delivery with its other deliveries and exposes them as one list plus a hash built
 * from their reference orders' ids and statuses.
 */
package com.melnolio.delivery.orders.models.steps

import com.melnolio.delivery.orders.models.orders_stream.Delivery
import com.melnolio.delivery.orders.types.Hasher

data class StepDelivery(
    val main: Delivery,
    val other: List<Delivery>,
    val count: Int,
    val shortCodes: List<String>,
) {

    /**
     * Built anew on each read, with main always at index 0.
     */
    val deliveries: List<Delivery>
        get() = listOf(main) + other

    // Combines the ids and statuses of all reference orders
    val hash: Int
        get() {
            val hasher = Hasher()
            val orderDetails = deliveries.map { it.referenceOrder }

            hasher.combine(orderDetails.map { it.id })
            hasher.combine(orderDetails.map { it.status })

            return hasher.finalize()
        }
}
