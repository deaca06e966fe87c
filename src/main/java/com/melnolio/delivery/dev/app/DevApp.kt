/*
 * Checks once whether the dev package is installed and launches it on request; isInstalled stays
 * false until initialize runs, while open asks the package manager again on every call.
 */
package com.melnolio.delivery.dev.app

import android.content.Context
import android.content.Intent
import com.melnolio.delivery.util.platform.isPackageInstalled
import java.util.concurrent.atomic.AtomicBoolean

object DevApp {

    private const val DEV_APP_PACKAGE_NAME = "com.melnolio.delivery.dev.app"

    private val initialized = AtomicBoolean(false)
    var isInstalled: Boolean = false
        private set

    fun initialize(context: Context) {
        // compareAndSet lets only the first call run the check, even across threads.
        if (initialized.compareAndSet(false, true)) {
            val packageManager = context.packageManager
            isInstalled = packageManager.isPackageInstalled(DEV_APP_PACKAGE_NAME)
        }
    }

    fun open(
        context: Context,
        block: Intent.() -> Unit = {},
    ) {
        val launchIntent = context.packageManager
            .getLaunchIntentForPackage(DEV_APP_PACKAGE_NAME)

        // A null intent, for a missing package or one without a launcher activity, makes open do
        // nothing.
        if (launchIntent != null) {
            launchIntent.block()
            context.startActivity(launchIntent)
        }
    }
}
