/*
 * Turns a map-open action into one ViewTheRoute2 analytics event carrying the order, its optional
 * number and the screen type's serialized name.
 */
package com.melnolio.delivery.orders.presentation.common

import androidx.lifecycle.ViewModel

import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.orders.analytics.ViewTheRoute2
import com.melnolio.delivery.orders.models.OrderDetails
import com.melnolio.delivery.orders.types.OpenMapScreenType

class MapSelectorVM(private val analytics: Analytics) : ViewModel() {
    fun trackMapAction(order: OrderDetails, orderNumber: Int?, screenType: OpenMapScreenType) {
        analytics.post(ViewTheRoute2(order, orderNumber, screenType.serializedName))
    }
}
