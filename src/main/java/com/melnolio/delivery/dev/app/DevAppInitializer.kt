/*
 * Hooks DevApp into AndroidX App Startup: create runs the one-time installation check and returns
 * the singleton, with no prerequisite initializers.
 */
package com.melnolio.delivery.dev.app

import android.content.Context
import androidx.startup.Initializer

class DevAppInitializer : Initializer<DevApp> {
    override fun create(context: Context): DevApp {
        DevApp.initialize(context)
        return DevApp
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

}
