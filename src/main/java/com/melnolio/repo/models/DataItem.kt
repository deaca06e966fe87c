/*
 * Pairs a numeric id with a title, both declared non-null, for Gson.
 */
package com.melnolio.repo.models

import com.google.gson.annotations.SerializedName

data class DataItem(

	@SerializedName("id")
	val id: Long,

	@SerializedName("title")
	val title: String
)
