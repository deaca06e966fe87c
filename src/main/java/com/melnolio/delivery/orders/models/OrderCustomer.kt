/*
 * Holds an order customer's contact fields, each nullable, read from JSON by Gson.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName

data class OrderCustomer(

	@SerializedName("phone")
	val phone: String?,

	@SerializedName("email")
	val email: String?,

	@SerializedName("name")
	val name: String?
)
