/*
 * Holds the order list under the JSON field "list"; the list defaults to empty.
 */
package com.melnolio.delivery.orders.data

import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.orders.models.OrderDetails

internal class OrdersHolder constructor(
    @SerializedName("list") val items: List<OrderDetails> = emptyList()
)
