/*
 * Kotlin-friendly Gson helpers that use reified type parameters in place of explicit Class or
 * TypeToken arguments.
 */
package com.melnolio.delivery.util.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken

inline fun <reified T> Gson.fromJson(json: String): T? =
    fromJson(json, T::class.java)

inline fun <reified T> Gson.fromJsonToMap(json: String): Map<String, T> =
    fromJson(json, object : TypeToken<Map<String, T>>() {})

/**
 * Returns the same builder so calls can be chained, and registers the adapter for exactly T's
 * class.
 */
inline fun <reified T> GsonBuilder.registerTypeAdapter(typeAdapter: TypeAdapter<T>) = this.also {
    it.registerTypeAdapter(T::class.java, typeAdapter)
}
