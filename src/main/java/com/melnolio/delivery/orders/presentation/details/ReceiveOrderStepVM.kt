/*
 * Sends analytics for a ReceiveOrderStep and keeps no state beyond the Analytics instance, so its
 * two methods can be called in any order; each passes the step and a different event constructor
 * to sendEventsForStep.
 */
package com.melnolio.delivery.orders.presentation.details

import androidx.lifecycle.ViewModel

import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.orders.analytics.CourierReceivedOrder11
import com.melnolio.delivery.orders.analytics.OrderViewToConfirmReceivedOrderBottomSheet35
import com.melnolio.delivery.orders.extensions.sendEventsForStep
import com.melnolio.delivery.orders.models.steps.ReceiveOrderStep

internal class ReceiveOrderStepVM(
    private val analytics: Analytics
) : ViewModel() {

    fun trackReceived(step: ReceiveOrderStep) {
        // The constructor reference is passed rather than an event instance, so building the event
        // is left to sendEventsForStep.
        analytics.sendEventsForStep(step, ::CourierReceivedOrder11)
    }

    fun trackBeforePhotoSheet(step: ReceiveOrderStep) {
        analytics.sendEventsForStep(
            step,
            ::OrderViewToConfirmReceivedOrderBottomSheet35
        )
    }

}
