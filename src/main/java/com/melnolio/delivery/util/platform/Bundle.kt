/*
 * Reads Serializable and Parcelable extras from a Bundle as a requested type, using the typed
 * overloads added in API 33 where they exist.
 */
package com.melnolio.delivery.util.platform

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T : Serializable> Bundle.getSerializableOrNull(key: String): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getSerializable(key) as? T
    }

inline fun <reified T> Bundle.getParcelableOrNull(key: String): T? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelable(key, T::class.java)
    }
    @Suppress("DEPRECATION")
    return getParcelable<Parcelable>(key) as? T
}
