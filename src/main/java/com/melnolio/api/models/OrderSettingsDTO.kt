/*
 * Gson adapters map the polymorphic Settings type to and from objects keyed by settings_name, with
 * the payload in settings_value.
 */
package com.melnolio.api.models

import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject
import com.google.gson.JsonSerializer
import com.melnolio.repo.models.Settings
import com.melnolio.repo.models.StatusActions
import com.melnolio.repo.models.StepConfirmations
import com.melnolio.repo.models.Unknown

/**
 * Decides the subtype from settings_name alone.
 */
val settingsDeserializer: JsonDeserializer<Settings> = JsonDeserializer<Settings> { json, _, context ->
    val obj = json.asJsonObject
    when (obj.get("settings_name").asString) {
        "step_confirmations" -> {
            // Decodes the nested value with the shared context, so other adapters registered for
            // StatusActions apply here.
            val v = context.deserialize<StatusActions>(
                obj.get("settings_value"),
                StatusActions::class.java
            )
            StepConfirmations(v)
        }

        else -> Unknown
    }
}

/**
 * Writes the reverse of settingsDeserializer, so a StepConfirmations survives a round trip.
 */
val settingsSerializer: JsonSerializer<Settings> = JsonSerializer<Settings> { src, _, context ->
    when (src) {
        is StepConfirmations -> {
            JsonObject().also { obj ->
                obj.addProperty("settings_name", "step_confirmations")
                obj.add("settings_value", context.serialize(src.value))
            }
        }

        else -> {
            // Other subtypes, including Unknown, are written without settings_value, so they read
            // back as Unknown.
            JsonObject().also { obj ->
                obj.addProperty("settings_name", "unknown")
            }
        }
    }
}
