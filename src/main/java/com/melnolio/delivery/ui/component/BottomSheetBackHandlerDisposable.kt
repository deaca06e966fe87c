/*
 * Removes the view's key listener when the owning Compose disposable effect ends.
 */
package com.melnolio.delivery.ui.component

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

class BottomSheetBackHandlerDisposable(private val view: View) : DisposableEffectResult {
    override fun dispose() {
        view.setOnKeyListener(null)
    }
}
