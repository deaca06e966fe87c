/*
 * ViewModel that records analytics for the urgent accept-order step; each method hands the step
 * and one event constructor to sendEventsForStep on the injected Analytics.
 */
package com.melnolio.delivery.orders.presentation.urgent

import androidx.lifecycle.ViewModel
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.orders.analytics.NextOrderOffered5
import com.melnolio.delivery.orders.analytics.OrderAcceptedNextOrder6
import com.melnolio.delivery.orders.extensions.sendEventsForStep
import com.melnolio.delivery.orders.models.steps.AcceptOrderStep

internal class AcceptOrderUrgentVM(private val analytics: Analytics) : ViewModel() {

    fun trackAcceptOrders(step: AcceptOrderStep) {
        analytics.sendEventsForStep(step = step, ::OrderAcceptedNextOrder6)
    }

    /**
     * Records the step being offered with NextOrderOffered5, whereas trackAcceptOrders records its
     * acceptance.
     */
    fun trackNewOrderAppear(step: AcceptOrderStep) {
        analytics.sendEventsForStep(step = step, ::NextOrderOffered5)
    }
}
