package com.melnolio.delivery.orders.extensions

import java.util.Locale

internal fun String.camelCased(): String {
    var transformed = ""
    val locale = Locale.getDefault()

    for (fragment in split("_")) {
        var fragment1 = fragment
        // Fragments after the first non-empty one get a title-cased first letter. "order_id_x"
        // becomes "orderIdX", and empty fragments vanish.
        if (transformed.isNotEmpty() && fragment1.isNotEmpty()) {
            val firstChar = fragment1[0]
            val suffix = fragment1.substring(1)

            val prefix = when {
                firstChar.isLowerCase() -> firstChar.titlecase(locale)
                else -> firstChar.toString()
            }

            fragment1 = "$prefix$suffix"
        }

        transformed += fragment1
    }

    return transformed
}
