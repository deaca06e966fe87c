/*
 * Gets the current process name on any API level.
 */
package com.melnolio.delivery.util.platform

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import androidx.core.content.ContextCompat

object ApplicationCompat {

    fun getProcessName(context: Context): String? {
        // From API 28 the platform call answers directly, so no fallback is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }

        // below API 28: try ActivityThread first, then the running app processes
        ActivityThread.currentProcessNameOrNull()?.let {
            return it
        }

        // requireNotNull throws IllegalStateException if ActivityManager is unavailable, instead
        // of silently returning null.
        requireNotNull(ContextCompat.getSystemService(context, ActivityManager::class.java))
            .getRunningProcessNameOrNull(Process.myPid())?.let {
                return it
            }

        // Null means neither source knew the name; callers such as isMainProcess then treat this
        // as "not the main process".
        return null
    }
}
