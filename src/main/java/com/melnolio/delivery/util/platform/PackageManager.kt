/*
 * Checks whether a package is installed and reads its PackageInfo, returning null instead of
 * throwing when the name is not found.
 */
package com.melnolio.delivery.util.platform

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

/**
 * On Android 11 and later, packages hidden by package-visibility rules also count as not installed
 * here.
 */
fun PackageManager.isPackageInstalled(packageName: String): Boolean {
    return getPackageInfoOrNull(packageName) != null
}

fun PackageManager.getPackageInfoOrNull(packageName: String, flags: Int = 0): PackageInfo? {
    return try {
        // API 33 adds a PackageInfoFlags overload that takes flags as a Long.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
        } else {
            @Suppress("DEPRECATION")
            getPackageInfo(packageName, flags)
        }
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
