/*
 * Preference keys for the saved credentials and a 4xx status check.
 */
@file:JvmName("AuthRepositoryImplKt")

package com.melnolio.delivery.data

internal const val KEY_USERNAME = "username"

internal const val KEY_PASSWORD = "password"

/**
 * The range is inclusive: 400 and 499 are true, 500 is false.
 */
internal fun Int.isClientError(): Boolean = this in 400..499
