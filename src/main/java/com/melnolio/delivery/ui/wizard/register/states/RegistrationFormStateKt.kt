/*
 * Collapses whitespace runs in names to single spaces and trims both ends.
 */
@file:JvmName("RegistrationFormStateKt")

package com.melnolio.delivery.ui.wizard.register.states

internal fun String.clearName(): String {
    val regex = Regex("\\s+")
    return regex.replace(this, " ").trim()
}
