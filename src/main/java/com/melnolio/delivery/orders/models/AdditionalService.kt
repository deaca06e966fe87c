/*
 * Order add-on options; only leave_at_the_door has a serialized JSON name.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName

enum class AdditionalService {
    NONE,
    @SerializedName("leave_at_the_door")
    leave_at_the_door
}
