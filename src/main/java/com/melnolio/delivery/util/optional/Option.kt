/*
 * Option(value) maps null to None and any other value to Some, and getOrNull turns it back into a
 * nullable.
 */
package com.melnolio.delivery.util.optional

import dev.drewhamilton.poko.Poko

sealed interface Option<out T> {

    companion object {
        operator fun <T> invoke(value: T?): Option<T> = if (value != null) Some(value) else None
    }

    object None : Option<Nothing>
    /**
     * Poko generates equals, hashCode and toString from value.
     */
    @Poko class Some<T>(val value: T) : Option<T>

    fun getOrNull(): T? {
        return when (this) {
            None -> null
            is Some -> this.value
        }
    }
}
