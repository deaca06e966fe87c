/*
 * Joins underscore-separated fragments into camel case, title-casing a lowercase first character
 * only in fragments after already-built text, so "order_id" gives "orderId" and the first fragment
 * stays unchanged.
 */
package com.melnolio.delivery.orders.extensions

import java.util.Locale

internal fun String.camelCased(): String {
    var transformed = ""
    val locale = Locale.getDefault()

    for (fragment in split("_")) {
        var part = fragment
        if (transformed.isNotEmpty() && part.isNotEmpty()) {
            val firstChar = part[0]
            val suffix = part.substring(1)

            val prefix = when {
                firstChar.isLowerCase() -> firstChar.titlecase(locale)
                else -> firstChar.toString()
            }

            part = "$prefix$suffix"
        }

        transformed += part
    }

    return transformed
}
