/*
 * Immutable value pairing an integer id with a name; equality compares both.
 */
package com.melnolio.delivery.model

data class City(
    val id: Int,
    val name: String
)
