/*
 * Dials the customer of an order step and records an analytics event first. callClient reads the
 * phone from the step, stops on a missing number, tracks the call, then opens the dialer through
 * the activity.
 */
package com.melnolio.delivery.orders.presentation.common.buttons

import android.app.Activity

import androidx.lifecycle.ViewModel

import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.orders.analytics.CallTheCustomer24
import com.melnolio.delivery.orders.extensions.sendEventsForStep
import com.melnolio.delivery.orders.models.steps.AtCustomerStep
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.GoingToCustomerStep
import com.melnolio.delivery.orders.models.steps.ReceiveOrderStep
import com.melnolio.delivery.util.platform.dialIntent

class CallCustomerButtonVM(
    private val analytics: Analytics
) : ViewModel() {
    fun callClient(activity: Activity, step: DomainStep) {
        val number = step.base.delivery.main
            .customer.phone
        // A null or blank phone ends here, so no event is sent and no dialer opens.
        if (number.isNullOrBlank()) return
        trackCallClient(step)
        activity.dialIntent(number)
    }

    private fun trackCallClient(step: DomainStep) {
        // Only these three step types map to a screen value. Any other step returns from tracking
        // alone, so no event is sent but callClient still dials.
        val orderScreen = when (step) {
            is ReceiveOrderStep -> CallTheCustomer24.OrderScreen.courier_arrived_at_point
            is GoingToCustomerStep -> CallTheCustomer24.OrderScreen.courier_recieved_order
            is AtCustomerStep -> CallTheCustomer24.OrderScreen.courier_delivered_order_to_address
            else -> return
        }
        // The factory builds the event from the value it is handed, the chosen screen and the
        // step's number.
        analytics.sendEventsForStep(
            step,
            factory = {
                CallTheCustomer24(
                    it,
                    orderScreen,
                    step.base.stepNumber
                )
            }
        )
    }
}
