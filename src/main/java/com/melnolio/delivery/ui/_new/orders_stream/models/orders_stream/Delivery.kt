/*
 * Adds display-oriented extension properties to Delivery.
 */
package com.melnolio.delivery.ui._new.orders_stream.models.orders_stream

val Delivery.shortCode: String? get() = info.attributes?.shortCode

/**
 * Adds cost and additional cost, then formats with grouping and two decimals, so 1200.5 + 30 gives
 * "1,230.50" under an English default locale.
 */
val Delivery.paymentAmountFullPrice: String
    get() = "%,.2f".format(cost.cost + cost.additionalCost)
