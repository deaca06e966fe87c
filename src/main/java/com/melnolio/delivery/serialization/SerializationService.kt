/*
 * Contract for turning objects into strings and back, with both results nullable.
 */
package com.melnolio.delivery.serialization

interface SerializationService {

    fun <T> deserialize(data: String, clz: Class<T>): T?

    fun serialize(data: Any?): String?
}
