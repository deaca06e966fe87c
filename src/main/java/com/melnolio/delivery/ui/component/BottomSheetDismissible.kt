/*
 * Mutable flag saying whether a bottom sheet may be dismissed; defaults to true.
 */
package com.melnolio.delivery.ui.component

internal data class BottomSheetDismissible(
    var dismissible: Boolean = true
)
