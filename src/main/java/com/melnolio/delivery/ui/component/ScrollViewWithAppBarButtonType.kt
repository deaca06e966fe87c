package com.melnolio.delivery.ui.component

/**
 * Left-side button of the scroll view's app bar: none, menu or back.
 */
sealed interface ScrollViewWithAppBarButtonType {
    data object None : ScrollViewWithAppBarButtonType
    data object Menu : ScrollViewWithAppBarButtonType
    /**
     * Back carries its BackButtonType, so each screen picks its variant.
     */
    data class Back(val type: BackButtonType) : ScrollViewWithAppBarButtonType
}
