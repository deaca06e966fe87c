/*
 * Sends analytics for a GoingToPickupPointStep, with no state of its own: each method hands the
 * step and an event constructor reference to sendEventsForStep.
 */
package com.melnolio.delivery.orders.presentation.details

import androidx.lifecycle.ViewModel
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.orders.analytics.ArrivedAtRestaurant7
import com.melnolio.delivery.orders.analytics.OrderClickToArrivedAtPointBottomSheet34
import com.melnolio.delivery.orders.extensions.sendEventsForStep
import com.melnolio.delivery.orders.models.steps.GoingToPickupPointStep

class GoingToPickupPointStepVM(
    private val analytics: Analytics,
) : ViewModel() {

    /**
     * Reports the press as an OrderClickToArrivedAtPointBottomSheet34 event built for this step.
     */
    fun takeOnPlacePressed(step: GoingToPickupPointStep) {
        analytics.sendEventsForStep(step, ::OrderClickToArrivedAtPointBottomSheet34)
    }

    /**
     * Reports ArrivedAtRestaurant7 apart from the press event, so the caller decides when each one
     * is sent.
     */
    fun trackTakeOnPlace(step: GoingToPickupPointStep) {
        analytics.sendEventsForStep(step, ::ArrivedAtRestaurant7)
    }

}
