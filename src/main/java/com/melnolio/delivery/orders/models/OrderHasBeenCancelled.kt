/*
 * Push message for a cancelled order, adding an isRefund flag.
 */
package com.melnolio.delivery.orders.models

class OrderHasBeenCancelled(payload: OrdersPushMessage.Payload, val isRefund: Boolean) : OrdersPushMessage(payload)
