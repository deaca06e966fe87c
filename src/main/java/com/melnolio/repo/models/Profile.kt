/*
 * Holds a user profile that Gson reads from JSON, mapping snake_case keys onto Kotlin properties.
 */
package com.melnolio.repo.models

import com.google.gson.annotations.SerializedName

/**
 * deliveryMethodType has no SerializedName, so Gson matches its JSON key by the property name;
 * lastName, middleName, tz and countryCode are nullable.
 */
data class Profile(
    @SerializedName("user_id")
    val id: String,
    @SerializedName("phone_number")
    val phone: String,

    @SerializedName("first_name")
    val firstName: String,
    @SerializedName("last_name")
    val lastName: String?,
    @SerializedName("middle_name")
    val middleName: String?,
    @SerializedName("city_id")
    val city: Int,
    @SerializedName("status")
    val status: UserStatus,
    @SerializedName("tz")
    val tz: String?,
    @SerializedName("country_code")
    val countryCode: String?,
    val deliveryMethodType: CourierMethodDeliveryType,
    @SerializedName("has_docs")
    val hasDocs: Boolean,
)
