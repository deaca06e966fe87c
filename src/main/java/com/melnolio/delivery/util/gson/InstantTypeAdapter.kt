/*
 * Serialises Joda Instant values as JSON numbers of epoch milliseconds, so 1000 means one second
 * after the epoch. Null is written as JSON null and read back as null.
 */
package com.melnolio.delivery.util.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.joda.time.Instant

class InstantTypeAdapter : TypeAdapter<Instant>() {
    override fun write(writer: JsonWriter, value: Instant?) {
        value?.let {
            writer.value(it.millis)
        } ?: writer.nullValue()
    }

    override fun read(reader: JsonReader): Instant? =
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            null
        } else
            Instant.ofEpochMilli(reader.nextLong())
}
