/*
 * Adds a reified overload so callers can pass the target type as a type argument instead of a
 * Class.
 */
package com.melnolio.delivery.serialization

inline fun <reified T> SerializationService.deserialize(data: String): T? {
    return deserialize(data, T::class.java)
}
