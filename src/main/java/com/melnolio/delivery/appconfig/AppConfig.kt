/*
 * Build settings of the app: the version values and the debug and development flags.
 */
package com.melnolio.delivery.appconfig

interface AppConfig {

    val versionName: String

    val versionCode: Int

    val isDebug: Boolean

    val isDevelopment: Boolean
}
