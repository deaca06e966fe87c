/*
 * Holds an order's cost, additional cost and change cost as non-null doubles.
 */
package com.melnolio.repo.models

import com.google.gson.annotations.SerializedName

data class OrderCost(

	@SerializedName("cost")
	val cost: Double,

	@SerializedName("additional_cost")
	val additionalCost: Double,

	@SerializedName("change_cost")
	val changeCost: Double
)
