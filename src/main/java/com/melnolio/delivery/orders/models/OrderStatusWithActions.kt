/*
 * Wraps the list of confirmation actions read from the actions JSON key.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName

data class OrderStatusWithActions(@SerializedName("actions") val actions: List<ConfirmationAction>)
