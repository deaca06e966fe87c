/*
 * Supplies a box-scoped composable lambda that only renders CourierRootView.
 */
package com.melnolio.delivery.ui.order

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal val courierRootViewContent: @Composable (BoxScope.() -> Unit) = {
    CourierRootView()
}
