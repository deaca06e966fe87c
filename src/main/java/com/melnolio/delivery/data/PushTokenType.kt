/*
 * Names the push token provider, which Gson writes as lowercase strings.
 */
package com.melnolio.delivery.data

import com.google.gson.annotations.SerializedName

enum class PushTokenType {
    @SerializedName("fcm")
    FCM,
    @SerializedName("hms")
    HMS
}
