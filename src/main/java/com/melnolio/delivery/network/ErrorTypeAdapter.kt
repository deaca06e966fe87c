/*
 * Parses an API error entry from JSON with Gson's streaming reader. It accepts three shapes: JSON
 * null gives null, a bare string becomes the message with an empty type, and an object is scanned
 * for its message and type keys.
 */
package com.melnolio.delivery.network

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

internal class ErrorTypeAdapter : TypeAdapter<ApiError.Error>() {

    override fun write(writer: JsonWriter, value: ApiError.Error?): Nothing {
        TODO()
    }

    override fun read(reader: JsonReader): ApiError.Error? {
        val token = reader.peek()
        return when (token) {
            // nextNull consumes the null token so the enclosing reader can continue past this
            // value.
            JsonToken.NULL -> null.also { reader.nextNull() }
            JsonToken.STRING -> ApiError.Error(type = "", fields = emptyList(), message = reader.nextString())
            else -> buildError(reader)
        }
    }

    private fun buildError(reader: JsonReader): ApiError.Error {
        var message: String = ""
        var type: String = ""

        reader.beginObject()

        while (reader.hasNext()) {
            val name = reader.nextName()
            // Either "msg" or "message" fills the message, and a later key overwrites an earlier
            // one. Unknown keys are skipped so endObject finds the closing brace. Fields always
            // stay empty.
            when (name) {
                "msg", "message" -> message = reader.nextString()
                "type" -> type = reader.nextString()
                else -> reader.skipValue()
            }
        }

        reader.endObject()

        return ApiError.Error(type = type, fields = emptyList(), message = message)
    }
}
