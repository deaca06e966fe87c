/*
 * Gson-mapped wrapper whose items are read from the JSON key "list".
 */
package com.melnolio.repo

import com.google.gson.annotations.SerializedName
import com.melnolio.repo.models.OrderDetails

data class OrdersHolder(@SerializedName("list") val items: List<OrderDetails>)
