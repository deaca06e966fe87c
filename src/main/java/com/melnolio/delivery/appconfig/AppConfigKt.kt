@file:JvmName("AppConfigKt")

package com.melnolio.delivery.appconfig

/**
 * Returns a string in [versionName] ([versionCode]) format.
 */
val AppConfig.appVersion: String
    get() = "$versionName ($versionCode)"
