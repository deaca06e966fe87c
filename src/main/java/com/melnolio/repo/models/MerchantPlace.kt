/*
 * Describes a merchant's place with a required Location and id, while address, name and comment
 * may be null.
 */
package com.melnolio.repo.models

import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.model.Location

data class MerchantPlace(
	@SerializedName("location")
	val location: Location,

	@SerializedName("address")
	val address: String?,

	@SerializedName("name")
	val name: String?,

	@SerializedName("id")
	val id: String,

	@SerializedName("comment")
	val comment: String?
)
