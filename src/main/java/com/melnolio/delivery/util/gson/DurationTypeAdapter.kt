/*
 * Converts kotlin.time.Duration values to and from JSON for Gson. A JSON string is parsed as
 * ISO-8601 and a JSON number is read as milliseconds. Writing always produces the ISO string, so a
 * number read in comes back out as a string: 1500 is read as 1.5 seconds and written as "PT1.5S".
 * JSON null maps to a null Duration both ways.
 */
package com.melnolio.delivery.util.gson

import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class DurationTypeAdapter : TypeAdapter<Duration?>() {

    override fun read(reader: JsonReader): Duration? {
        val token = reader.peek()

        // The null token has to be consumed, otherwise the reader stays on it and the next read
        // fails.
        if (token == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        return if (token == JsonToken.STRING) {
            try {
                Duration.parseIsoString(reader.nextString())
            } catch (e: IllegalArgumentException) {
                throw JsonSyntaxException(e)
            }
        } else {
            try {
                reader.nextLong()
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }.toDuration(DurationUnit.MILLISECONDS)
        }
    }

    override fun write(writer: JsonWriter, value: Duration?) {
        value?.let {
            writer.value(it.toIsoString())
        } ?: writer.nullValue()
    }
}
