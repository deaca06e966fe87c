/*
 * Sealed base for order pushes; subclasses share a Payload whose fields may all be null.
 */
package com.melnolio.delivery.orders.models

sealed class OrdersPushMessage(val payload: Payload) {
    data class Payload(
        val orderId: String?,
        val title: String?,
        val body: String?
    )
}
