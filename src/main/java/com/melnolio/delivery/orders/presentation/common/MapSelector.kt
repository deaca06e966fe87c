/*
 * Shows a map button that opens a location in the map app chosen by LocalOpenMapDelegate, passing
 * latitude, longitude and LocalMapSelectorContext. Before opening, it posts an analytics event
 * through MapSelectorVM, but only when both an order and a screen type are known. The screen type
 * comes from MapSelectorContext, which must wrap the button for tracking to happen. The step-based
 * overload takes the order and number from the step.
 */
package com.melnolio.delivery.orders.presentation.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import org.koin.androidx.compose.koinViewModel

import com.melnolio.delivery.model.Location
import com.melnolio.delivery.orders.models.OrderDetails
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.types.OpenMapScreenType
import com.melnolio.delivery.ui.component.MapSelectorButton
import com.melnolio.delivery.ui.component.LocalMapSelectorContext
import com.melnolio.delivery.ui.component.LocalOpenMapDelegate

/**
 * Null by default, so a MapSelector outside any MapSelectorContext opens the map without tracking.
 */
private val LocalOpenMapScreenType = staticCompositionLocalOf<OpenMapScreenType?> { null }

@Composable
fun MapSelector(location: Location, step: DomainStep? = null) {
    // A null step gives a null order and number, so this path never tracks.
    MapSelector(
        location = location,
        order = step?.base?.delivery?.main?.referenceOrder,
        orderNumber = step?.base?.stepNumber
    )
}

@Composable
fun MapSelector(location: Location, order: OrderDetails?, orderNumber: Int?) {
    val vm: MapSelectorVM = koinViewModel()
    val mapContext = LocalMapSelectorContext.current
    val screenType = LocalOpenMapScreenType.current
    val openMapDelegate = LocalOpenMapDelegate.current
    MapSelectorButton {
        // Tracking runs before the map opens.
        if (order != null && screenType != null) vm.trackMapAction(order, orderNumber, screenType)
        openMapDelegate.openMap(location.latitude, location.longitude, mapContext)
    }
}

@Composable
fun MapSelectorContext(screenType: OpenMapScreenType, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalOpenMapScreenType provides screenType, content)
}
