/*
 * Turns snake_case into camelCase: "order_id_value" becomes "orderIdValue", and the first segment
 * is left as is.
 */
package com.melnolio.delivery.ui._new.extensions

import java.util.Locale

fun String.camelCased() = split("_")
    .fold(String()) { acc, item ->
        if (acc.isEmpty() || item.isEmpty()) {
            return@fold acc + item
        }

        acc + item
            .replaceFirstChar { char ->
                if (char.isLowerCase()) char.titlecase(Locale.getDefault()) else char.toString()
            }
    }
