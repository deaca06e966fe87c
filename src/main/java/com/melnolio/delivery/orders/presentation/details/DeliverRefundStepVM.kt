/*
 * View model that sends an analytics event when the refunded-order action is clicked for a
 * delivery step; it keeps no state of its own.
 */
package com.melnolio.delivery.orders.presentation.details

import androidx.lifecycle.ViewModel
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.orders.analytics.OrderClickToRefundedOrder32
import com.melnolio.delivery.orders.extensions.sendEventsForStep
import com.melnolio.delivery.orders.models.steps.DomainStep

internal class DeliverRefundStepVM(
    private val analytics: Analytics
) : ViewModel() {

    fun trackClickRefunded(step: DomainStep) {
        // The event constructor is passed as a factory, so sendEventsForStep supplies the value
        // each event is built from.
        analytics.sendEventsForStep(step, ::OrderClickToRefundedOrder32)
    }
}
