package com.melnolio.delivery.ui.component

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/**
 * Помечает ссылку исчезнувшей и снимает дочерний узел у родителя при выходе NavLink из композиции.
 */
class NavLinkDisposable(
    private val disappear: MutableState<Boolean>,
    private val parentNode: NavigationNode?,
) : DisposableEffectResult {

    override fun dispose() {
        // Set first so NavLinkNode's dismiss ignores any later request.
        disappear.value = true
        // With no parent there is nothing to detach.
        parentNode?.setChild(null)
    }
}
