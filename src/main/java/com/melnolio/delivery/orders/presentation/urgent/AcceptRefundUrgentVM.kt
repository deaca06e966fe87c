/*
 * ViewModel that records analytics when the urgent refund step is confirmed, handing the step and
 * event constructors to sendEventsForStep on the injected Analytics.
 */
package com.melnolio.delivery.orders.presentation.urgent

import androidx.lifecycle.ViewModel
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.orders.analytics.OrderCancelled21
import com.melnolio.delivery.orders.analytics.OrderClickReturnToDeliveryFromCanceledOrder31
import com.melnolio.delivery.orders.extensions.sendEventsForStep
import com.melnolio.delivery.orders.models.steps.AcceptRefundStep

internal class AcceptRefundUrgentVM(private val analytics: Analytics) : ViewModel() {

    fun trackFromRefundedView(step: AcceptRefundStep) {
        // OrderCancelled21 is sent on every call, and always before the optional second event.
        analytics.sendEventsForStep(step = step, ::OrderCancelled21)

        // The return-to-delivery event is sent only when orders remain to deliver, the same flag
        // the view uses to pick its subtitle.
        if (step.hasOrdersToDeliver) {
            analytics.sendEventsForStep(step = step, ::OrderClickReturnToDeliveryFromCanceledOrder31)
        }
    }
}
