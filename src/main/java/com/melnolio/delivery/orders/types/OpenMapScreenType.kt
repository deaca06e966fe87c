/*
 * Map screen states, each paired with the snake_case string used as its serialized name.
 */
package com.melnolio.delivery.orders.types

enum class OpenMapScreenType(val serializedName: String) {
    ORDER_IS_OFFERED_TO_COURIER("order_is_offered_to_courier"),
    COURIER_MOVES_TO_POINT("courier_moves_to_point"),
    COURIER_ARRIVED_AT_POINT("courier_arrived_at_point"),
    COURIER_RECEIVED_ORDER("courier_recieved_order"),
    COURIER_DELIVERED_ORDER_TO_ADDRESS("courier_delivered_order_to_address"),
    ORDER_CANCELLED("order_cancelled")
}
