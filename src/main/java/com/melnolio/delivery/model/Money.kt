package com.melnolio.delivery.model

import java.math.BigDecimal

/** Amount of money */
@JvmInline
value class Money(
    /** Value in subunits (cents or 1/100 of currency) */
    val subunits: Long
) {

    /**
     * Scale 2 moves the decimal point, so 12345 subunits gives 123.45.
     */
    val units
        get() = BigDecimal.valueOf(subunits, 2)

    val isWhole
        get() = subunits % 100 == 0L

    val isPositive
        get() = subunits > 0
}
