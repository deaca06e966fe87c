/*
 * Wraps a Gson instance so that JSON parsing and writing never throw. Any exception is logged
 * through Timber and comes back to the caller as null.
 */
package com.melnolio.delivery.serialization

import com.google.gson.Gson
import timber.log.Timber

class GsonSerializationService(
    private val gson: Gson,
) : SerializationService {

    override fun <T> deserialize(data: String, clz: Class<T>): T? {
        return runCatching {
            gson.fromJson<T>(data, clz)
        }.onFailure { Timber.e(it) }.getOrNull()
    }

    override fun serialize(data: Any?): String? {
        return runCatching {
            gson.toJson(data)
        }.onFailure { Timber.e(it) }.getOrNull()
    }

}
