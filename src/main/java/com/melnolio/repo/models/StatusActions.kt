/*
 * Maps each order status key in JSON to its OrderStatusWithActions, and each key matches its
 * property name exactly.
 */
package com.melnolio.repo.models

import com.google.gson.annotations.SerializedName

/**
 * Only COURIER_ARRIVED_DELIVERY_ADDRESS is nullable, so callers must handle its absence.
 */
data class StatusActions(
    @SerializedName("COURIER_ACCEPTED_ORDER")
    val COURIER_ACCEPTED_ORDER: OrderStatusWithActions,
    @SerializedName("COURIER_ARRIVED_RESTAURANT")
    val COURIER_ARRIVED_RESTAURANT: OrderStatusWithActions,
    @SerializedName("COURIER_RECEIVED_ORDER")
    val COURIER_RECEIVED_ORDER: OrderStatusWithActions,
    @SerializedName("COURIER_ARRIVED_DELIVERY_ADDRESS")
    val COURIER_ARRIVED_DELIVERY_ADDRESS: OrderStatusWithActions?,
    @SerializedName("ORDER_REFUND")
    val ORDER_REFUND: OrderStatusWithActions,
)
