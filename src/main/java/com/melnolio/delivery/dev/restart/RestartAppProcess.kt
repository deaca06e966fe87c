/*
 * Tells whether the current process is the package's ":restart" process by comparing process
 * names.
 */
package com.melnolio.delivery.dev.restart

import android.content.Context
import com.melnolio.delivery.util.platform.ApplicationCompat

fun isRestartAppProcess(context: Context): Boolean =
    ApplicationCompat.getProcessName(context) == "${context.packageName}:restart"
