/*
 * Holds an order id and copies it into the repository ConnectedOrder model.
 */
package com.melnolio.api.models

import com.melnolio.repo.models.ConnectedOrder

data class ConnectedOrderDto(
        val id: String
) {
    fun toConnectedOrder(): ConnectedOrder {
        return ConnectedOrder(id = this.id)
    }
}
