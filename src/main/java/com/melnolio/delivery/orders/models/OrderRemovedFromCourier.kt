/*
 * Push message subtype that adds no data; its class alone identifies the event.
 */
package com.melnolio.delivery.orders.models

class OrderRemovedFromCourier(payload: OrdersPushMessage.Payload) : OrdersPushMessage(payload)
