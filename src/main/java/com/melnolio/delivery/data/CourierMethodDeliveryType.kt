package com.melnolio.delivery.data

import com.google.gson.annotations.SerializedName

/**
 * id matches the server's delivery method id; Gson reads and writes the names.
 */
enum class CourierMethodDeliveryType(val id: Int) {
    @SerializedName("WALK")
    WALK(0),

    @SerializedName("SCOOTER")
    SCOOTER(1),

    @SerializedName("BIKE")
    BIKE(2),

    @SerializedName("MOTORBIKE")
    MOTORBIKE(3),

    @SerializedName("AUTO")
    AUTO(4),

    @SerializedName("UNDEFINED") //don't set this status to user, only as fallback value
    UNDEFINED(-1);
}
