/*
 * Gson adapters for the polymorphic Settings type, keyed on a settings_name string:
 * step_confirmations entries carry a StatusActions value under settings_value, and every other
 * name maps to Unknown.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject
import com.google.gson.JsonSerializer

val settingsDeserializer = JsonDeserializer<Settings> { json, _, context ->
    val obj = json.asJsonObject
    when (obj.get("settings_name").asString) {
        "step_confirmations" -> {
            StepConfirmations(
                context.deserialize(
                    obj.get("settings_value"),
                    StatusActions::class.java
                )
            )
        }
        else -> Unknown
    }
}

val settingsSerializer = JsonSerializer<Settings> { src, _, context ->
    when (src) {
        is StepConfirmations -> {
            JsonObject().apply {
                addProperty("settings_name", "step_confirmations")
                add("settings_value", context.serialize(src.value))
            }
        }
        else -> {
            // Any Settings other than StepConfirmations is written with only settings_name set to
            // unknown, so its data is dropped and it reads back as Unknown.
            JsonObject().apply {
                addProperty("settings_name", "unknown")
            }
        }
    }
}
