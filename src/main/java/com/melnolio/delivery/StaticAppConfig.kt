/*
 * Fixed AppConfig for the app with a constant debug flag and version, while isDevelopment is read
 * lazily from DevApp.isInstalled.
 */
package com.melnolio.delivery

import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.dev.app.DevApp

object StaticAppConfig : AppConfig {

    override val isDebug: Boolean = false

    override val versionName: String = "1.17.1"

    override val versionCode: Int = 85

    override val isDevelopment: Boolean by lazy(LazyThreadSafetyMode.PUBLICATION) {
        DevApp.isInstalled
    }
}
