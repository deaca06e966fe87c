/*
 * Disposes by clearing the cached child node, but only when the show flag is already false.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class DestinationObserverDisposable(
    private val show: MutableState<Boolean>,
    private val childNodeCache: MutableState<Any?>,
) : DisposableEffectResult {

    override fun dispose() {
        if (!show.value) {
            childNodeCache.value = null
        }
    }
}
