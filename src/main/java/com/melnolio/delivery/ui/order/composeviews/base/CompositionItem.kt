/*
 * Holds a product name and quantity for display; fromOrderProduct copies both fields from an
 * OrderProduct.
 */
package com.melnolio.delivery.ui.order.composeviews.base

import com.melnolio.repo.models.OrderProduct

class CompositionItem(val name: String, val quantity: Int) {
    companion object {
        fun fromOrderProduct(product: OrderProduct): CompositionItem {
            return CompositionItem(product.name, product.quantity)
        }
    }
}
