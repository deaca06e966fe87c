/*
 * Context helpers for process identity, permission checks, finding the hosting Activity and
 * opening the dialer. The Activity lookups walk down ContextWrapper base contexts until they reach
 * an Activity or a context that wraps nothing.
 */
package com.melnolio.delivery.util.platform

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.Window
import androidx.core.content.ContextCompat

/**
 * The default process is named after the package, so processes declared with another name, or an
 * unknown name (null), give false.
 */
val Context.isMainProcess: Boolean get() =
    ApplicationCompat.getProcessName(applicationContext) == packageName

/**
 * checkSelfPermission returns only GRANTED or DENIED, so this and isPermissionDenied are always
 * opposites.
 */
fun Context.isPermissionGranted(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

fun Context.isPermissionDenied(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED

fun Context.getActivityWindow(): Window? {
    var context = this
    while (true) {
        when (context) {
            is Activity -> {
                return context.window
            }
            is ContextWrapper -> {
                context = context.baseContext
            }
            else -> {
                return null
            }
        }
    }
}

fun Context.getActivity(): Activity? {
    var context: Context = this
    while (true) {
        when (context) {
            is Activity -> {
                return context
            }
            is ContextWrapper -> {
                context = context.baseContext
            }
            else -> {
                return null
            }
        }
    }
}

/**
 * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call, so no
 * call permission is needed.
 */
fun Context.dialIntent(tel: String) =
    this.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$tel")))
