/*
 * Customer name and phone as they appear in order JSON.
 */
package com.melnolio.repo.models

import com.google.gson.annotations.SerializedName

data class ApiOrderCustomer(
    @SerializedName("name")
    val name: String,
    @SerializedName("phone")
    val phone: String
)
