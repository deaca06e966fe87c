package com.melnolio.delivery.orders.models.orders_stream

/**
 * Null when the info has no attributes.
 */
val Delivery.shortCode: String?
    get() = this.info.attributes?.shortCode

/**
 * Locale-grouped, two decimals: cost 1234.5 plus additionalCost 10 gives "1,244.50".
 */
val Delivery.paymentAmountFullPrice: String
    get() = "%,.2f".format(cost.cost + cost.additionalCost)
