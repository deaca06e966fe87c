/*
 * Wraps the Android 13 back-invocation API. One method builds a callback that runs a dismiss
 * lambda, and two others register and unregister that callback on a view's dispatcher. Callbacks
 * are passed as Any?, and anything that is not an OnBackInvokedCallback is ignored.
 */
package com.melnolio.delivery.ui.component

import android.os.Build
import android.view.View
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi

internal object Api33Impl {

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    @JvmStatic
    fun createBackCallback(onDismissRequest: () -> Unit): OnBackInvokedCallback =
        OnBackInvokedCallback { onDismissRequest() }

    @DoNotInline
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    @JvmStatic
    fun maybeRegisterBackCallback(view: View, backCallback: Any?) {
        if (backCallback is OnBackInvokedCallback) {
            val dispatcher = view.findOnBackInvokedDispatcher()
            // When no dispatcher is found for the view, nothing is registered. Overlay priority
            // puts this callback ahead of default-priority ones.
            dispatcher?.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_OVERLAY,
                backCallback
            )
        }
    }

    @DoNotInline
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    @JvmStatic
    fun maybeUnregisterBackCallback(view: View, backCallback: Any?) {
        if (backCallback is OnBackInvokedCallback) {
            val dispatcher = view.findOnBackInvokedDispatcher()
            dispatcher?.unregisterOnBackInvokedCallback(backCallback)
        }
    }
}
