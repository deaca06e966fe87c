/*
 * View model that only sends analytics: trackTargetDelivered passes the step to sendEventsForStep
 * with a lambda that builds an OrderDelivered18 event from each value it receives.
 */
package com.melnolio.delivery.orders.presentation.details

import androidx.lifecycle.ViewModel
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.orders.analytics.OrderDelivered18
import com.melnolio.delivery.orders.extensions.sendEventsForStep
import com.melnolio.delivery.orders.models.steps.DomainStep

class PaymentStepVM(
    private val analytics: Analytics
) : ViewModel() {

    fun trackTargetDelivered(step: DomainStep) {
        analytics.sendEventsForStep(step) { OrderDelivered18(it) }
    }
}
