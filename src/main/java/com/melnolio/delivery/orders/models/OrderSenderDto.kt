/*
 * Sender as received, with non-null fields; fromDto copies them into the nullable OrderSender.
 */
package com.melnolio.delivery.orders.models

data class OrderSenderDto (
    val name: String,
    val phones: List<String>,
    val email: String
) {

    fun fromDto() = OrderSender(name, phones, email)
}
