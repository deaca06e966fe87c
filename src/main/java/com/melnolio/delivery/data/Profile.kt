/*
 * Gson-mapped courier profile. lastName, tz and countryCode may be null, and hasDocs defaults to
 * false when the profile is built in Kotlin without it.
 */
package com.melnolio.delivery.data

import com.google.gson.annotations.SerializedName

data class Profile(
    @[SerializedName(value = "user_id")] val id: String,
    @[SerializedName(value = "first_name")] val firstName: String,
    @[SerializedName(value = "last_name")] val lastName: String?,
    @[SerializedName(value = "status")] val status: UserStatus,
    @[SerializedName(value = "tz")] val tz: String?,
    @[SerializedName(value = "country_code")] val countryCode: String?,
    @[SerializedName(value = "deliveryMethodType")] val deliveryMethodType: CourierMethodDeliveryType,
    @[SerializedName(value = "has_docs")] val hasDocs: Boolean = false,
)
