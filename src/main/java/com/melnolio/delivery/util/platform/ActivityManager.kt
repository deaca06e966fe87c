/*
 * Looks up a process's name by pid among the running app processes.
 */
package com.melnolio.delivery.util.platform

import android.app.ActivityManager

@Suppress("DEPRECATION")
fun ActivityManager.getRunningProcessNameOrNull(pid: Int): String? {
    // runningAppProcesses can be null, and then so is the result.
    return runningAppProcesses?.find { it.pid == pid }?.processName
}
