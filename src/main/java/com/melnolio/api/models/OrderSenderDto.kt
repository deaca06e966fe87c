/*
 * Holds an order's sender contact details and converts them to the repository's OrderSender.
 */
package com.melnolio.api.models

import com.melnolio.repo.models.OrderSender

data class OrderSenderDto(
    val name: String,
    val phones: List<String>,
    val email: String
) {
    /**
     * Passes the phones list through as is, without copying.
     */
    fun fromDto(): OrderSender {
        return OrderSender(
            name = name,
            phones = phones,
            email = email
        )
    }
}
