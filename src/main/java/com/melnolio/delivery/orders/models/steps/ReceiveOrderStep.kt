/*
 * Describes the receive-order step: pickup and customer details are fixed when the step is built,
 * while order count, short codes, product count and merchant comment are read from base.delivery
 * on each access, so they follow any replacement of the mutable base.
 */
package com.melnolio.delivery.orders.models.steps

import com.melnolio.delivery.orders.models.orders_stream.Place
import com.melnolio.delivery.orders.models.steps.generic.StepWithMerchantComment
import com.melnolio.delivery.orders.types.DeliverTo
import org.joda.time.DateTime

data class ReceiveOrderStep(
    override var base: BaseStep,
    val pickupPlace: Place,
    val pickupPlaceName: String,
    val pickupBeforeTime: DateTime,
    val customerDeliveryTo: DeliverTo,
    val customerPlace: Place,
    val customerComment: String?
) : DomainStep, StepWithMerchantComment {

    val orderCount: Int
        get() = base.delivery.count

    val shortCodes: String
        get() = base.delivery.shortCodesFormatted

    /**
     * Sums products over main and other deliveries, so two deliveries with 2 and 3 products give
     * 5.
     */
    val productsCount: Int
        get() = base.delivery.deliveries.flatMap { it.products }.size

    override val merchantComment: String?
        get() = base.delivery.main.merchantComment
}
