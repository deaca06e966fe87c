/*
 * Adds up the selected Money values, skipping elements whose selector returns null.
 */
@file:JvmName("MoneyKt")

package com.melnolio.delivery.model

inline fun <T> Iterable<T>.sumOfMoney(selector: (T) -> Money?): Money? {
    var sum = 0L
    var hasAny = false

    for (element in this) {
        val value = selector(element) ?: continue
        hasAny = true
        sum += value.subunits
    }

    // Empty input, or input where every selection is null, yields null rather than Money(0).
    return if (hasAny) Money(sum) else null
}
