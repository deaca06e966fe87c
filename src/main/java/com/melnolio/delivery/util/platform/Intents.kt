/*
 * Opens system settings screens: developer options, device info, and this app's details page. Each
 * helper builds the intent, passes it to the optional block so the caller can add flags or extras,
 * then starts it. startActivity throws ActivityNotFoundException if the device has no matching
 * screen.
 */
package com.melnolio.delivery.util.platform

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Suppresses the lint warning for a settings constant that may be newer than the minimum SDK.
 */
@SuppressLint("InlinedApi")
fun Context.openDevelopmentSettings(block: (Intent) -> Unit = {}) {
    startActivity(
        Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS).apply {
            block(this)
        }
    )
}

fun Context.openDeviceInfoSettings(block: (Intent) -> Unit = {}) {
    startActivity(
        Intent(Settings.ACTION_DEVICE_INFO_SETTINGS).apply {
            block(this)
        }
    )
}

fun Context.openApplicationDetailsSettings(block: (Intent) -> Unit = {}) {
    // The package: URI selects this app's own details page.
    val uri = Uri.fromParts("package", packageName, null)
    startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri).apply {
            block(this)
        }
    )
}
