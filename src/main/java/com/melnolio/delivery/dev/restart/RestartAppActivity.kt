/*
 * Restarts the app. launch starts this activity with the main process id and finishes the calling
 * activity's task. onCreate then kills that process, starts the package's launcher intent and
 * exits its own process.
 */
package com.melnolio.delivery.dev.restart

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.os.StrictMode

class RestartAppActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra yields -1.
        val mainPid = intent.getIntExtra(KEY_MAIN_PID, -1)
        Process.killProcess(mainPid)

        // On Android 12 and later, the VM policy is relaxed so StrictMode does not flag launching
        // the intent taken from the package manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            StrictMode.setVmPolicy(
                StrictMode.VmPolicy.Builder(StrictMode.getVmPolicy())
                    .permitUnsafeIntentLaunch()
                    .build()
            )
        }

        startActivity(packageManager.getLaunchIntentForPackage(packageName))

        finish()
        Runtime.getRuntime().exit(0)
    }

    companion object {
        private const val KEY_MAIN_PID = "main_pid"

        /**
         * Starts the restart activity, which kills the process with [mainPid] and relaunches the app.
         */
        fun launch(context: Context, mainPid: Int = Process.myPid()) = context.run {
            Intent(this, RestartAppActivity::class.java).run {
                putExtra(KEY_MAIN_PID, mainPid)
                // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and an
                // activity caller has its own task removed first.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (context is Activity) context.finishAndRemoveTask()
                startActivity(this)
            }
        }
    }
}
