/*
 * Maps a JSON object keyed by order status names to one OrderStatusWithActions per status, using
 * Gson SerializedName keys. Only the arrived-at-delivery-address entry is declared nullable.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName

data class StatusActions(
    @SerializedName(value = "COURIER_ACCEPTED_ORDER") val COURIER_ACCEPTED_ORDER: OrderStatusWithActions,
    @SerializedName(value = "COURIER_ARRIVED_RESTAURANT") val COURIER_ARRIVED_RESTAURANT: OrderStatusWithActions,
    @SerializedName(value = "COURIER_RECEIVED_ORDER") val COURIER_RECEIVED_ORDER: OrderStatusWithActions,
    @SerializedName(value = "COURIER_ARRIVED_DELIVERY_ADDRESS") val COURIER_ARRIVED_DELIVERY_ADDRESS: OrderStatusWithActions?,
    @SerializedName(value = "ORDER_REFUND") val ORDER_REFUND: OrderStatusWithActions
)
