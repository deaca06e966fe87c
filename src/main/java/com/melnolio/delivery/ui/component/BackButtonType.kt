/*
 * Models the back button as an arrow, nothing, or a custom text label.
 */
package com.melnolio.delivery.ui.component

sealed interface BackButtonType {
    data object Arrow: BackButtonType
    data object None: BackButtonType
    data class Text(val text: String): BackButtonType
}
