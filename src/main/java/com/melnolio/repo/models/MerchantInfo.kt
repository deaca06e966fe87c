/*
 * Holds a merchant's non-null id and a nullable name from JSON.
 */
package com.melnolio.repo.models

import com.google.gson.annotations.SerializedName

data class MerchantInfo(

	@SerializedName("name")
	val name: String?,

	@SerializedName("id")
	val id: String,
)
