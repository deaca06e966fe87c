/*
 * Lists the app bar button choices for a scrolling screen: a menu button, a back button of a given
 * kind, or no button.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common

import com.melnolio.delivery.ui.component.BackButtonType

sealed interface ScrollViewWithAppBarButtonType {
    data object Menu : ScrollViewWithAppBarButtonType
    data class Back(val type: BackButtonType) : ScrollViewWithAppBarButtonType
    data object None : ScrollViewWithAppBarButtonType
}
