/*
 * Tracks named locks in a snapshot-state map; locked is true while any key is held, and locking
 * one key twice needs only one unlock.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf

object ProgressIndicatorHolder {

    private val locks = mutableStateMapOf<String, Unit>()

    val locked by derivedStateOf { locks.isNotEmpty() }

    internal fun lock(key: String) {
        locks[key] = Unit
    }

    internal fun unlock(key: String) {
        locks.remove(key)
    }
}
