/*
 * A name-and-quantity pair built by copying those two fields from an OrderProduct.
 */
package com.melnolio.delivery.orders.presentation.common

import com.melnolio.delivery.orders.models.OrderProduct

internal class CompositionItem(
    val name: String,
    val quantity: Int
) {
    companion object {
        fun fromOrderProduct(product: OrderProduct): CompositionItem =
            CompositionItem(product.name, product.quantity)
    }
}
