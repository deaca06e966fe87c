/*
 * View model that posts analytics for the at-customer step. Delivery events go through
 * sendEventsForStep with the OrderDelivered18 constructor as the mapper. The payment-click event
 * is built from the step's first reference order only.
 */
package com.melnolio.delivery.orders.presentation.details

import androidx.lifecycle.ViewModel
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.orders.analytics.ClickToGetPayment19
import com.melnolio.delivery.orders.analytics.OrderDelivered18
import com.melnolio.delivery.orders.extensions.sendEventsForStep
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.getReferenceOrders

class AtCustomerStepVM(private val analytics: Analytics) : ViewModel() {

    fun trackTargetDelivered(step: DomainStep) {
        analytics.sendEventsForStep(step, ::OrderDelivered18)
    }

    fun trackClickStartPayment(step: DomainStep) {
        // If the step has no reference orders, the method returns and posts nothing.
        val order = step.base.getReferenceOrders().firstOrNull() ?: return
        analytics.post(ClickToGetPayment19(order))
    }
}
