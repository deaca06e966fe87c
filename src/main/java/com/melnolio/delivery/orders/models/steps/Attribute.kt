/*
 * Immutable pair of a code and a name; equality compares both.
 */
package com.melnolio.delivery.orders.models.steps

data class Attribute(
    val code: String,
    val name: String,
)
