/*
 * Choices for MenuState.buttonAction; NONE is the default value there.
 */
package com.melnolio.delivery.ui.home

internal enum class ButtonAction {
    NONE,
    START_SHIFT_BREAK,
    FINISH_SHIFT_BREAK
}
