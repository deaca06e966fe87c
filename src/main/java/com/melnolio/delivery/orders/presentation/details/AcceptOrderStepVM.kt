/*
 * View model that reports analytics for the accept-order step, passing the step to
 * sendEventsForStep with a mapper lambda.
 */
package com.melnolio.delivery.orders.presentation.details

import androidx.lifecycle.ViewModel
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.orders.analytics.OrderAccepted4
import com.melnolio.delivery.orders.extensions.sendEventsForStep
import com.melnolio.delivery.orders.models.OrderStatus
import com.melnolio.delivery.orders.models.steps.DomainStep

class AcceptOrderStepVM(private val analytics: Analytics) : ViewModel() {

    fun trackAcceptOrders(step: DomainStep) {
        analytics.sendEventsForStep(step) {
            // The mapper returns an OrderAccepted4 event only when the item's status is
            // COURIER_ASSIGNED, and null for any other status.
            when (it.status) {
                OrderStatus.COURIER_ASSIGNED -> OrderAccepted4(it)
                else -> null
            }
        }
    }
}
