/*
 * Merchant reference holding an id and a name, both required strings.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName

data class OrderMerchant(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
)
