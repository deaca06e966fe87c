/*
 * Gson-mapped order amounts: base cost, additional cost and change cost, all non-null Double
 * values.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName

/**
 * Same keys and types as OrderCostDto.
 */
data class OrderCost(
    @SerializedName("cost")
    val cost: Double,
    @SerializedName("additional_cost")
    val additionalCost: Double,
    @SerializedName("change_cost")
    val changeCost: Double,
)
