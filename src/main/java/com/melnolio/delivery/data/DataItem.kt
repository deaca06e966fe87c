/*
 * Serialized id and title pair with fixed JSON field names.
 */
package com.melnolio.delivery.data

import com.google.gson.annotations.SerializedName

data class DataItem(
    @SerializedName("id")
    val id: Long,
    @SerializedName("title")
    val title: String,
)
