/*
 * Opens an external map at a location, first posting a route-click analytics event when both a
 * screen context and an order are supplied. The view model holds no state of its own. It passes
 * the analytics event to the analytics service and the map launch to the geoIntent extension on
 * the given activity.
 */
package com.melnolio.delivery.ui._new.views

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.melnolio.delivery.NavigationService
import com.melnolio.delivery.model.Location
import com.melnolio.delivery.services.analyticsService.AnalyticsService
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.ClickViewRouteEvent
import com.melnolio.delivery.ui._new.extensions.getService
import com.melnolio.delivery.ui.order.OpenMapFeatureContext
import com.melnolio.delivery.utils.geoIntent
import com.melnolio.repo.OrdersRepository
import com.melnolio.repo.models.OrderDetails

class MapSelectorVM(
    private val analyticsService: AnalyticsService,
    private val navigationService: NavigationService,
    private val ordersRepository: OrdersRepository
) : ViewModel() {

    fun openMap(
        activity: Activity,
        location: Location,
        order: OrderDetails?,
        featureContext: OpenMapFeatureContext,
        screenContext: ClickViewRouteEvent.OpenMapScreenType?
    ) {
        // Inside apply, this is the screen context and becomes the event's first argument. If
        // either the screen context or the order is null, no event is posted, but the map still
        // opens below.
        screenContext?.apply {
            order?.let {
                analyticsService.post(
                    ClickViewRouteEvent(
                        this,
                        it,
                        ordersRepository.getService())
                )
            }
        }
        activity.geoIntent(
            navigationService,
            location.latitude,
            location.longitude,
            featureContext

        )
    }

}
