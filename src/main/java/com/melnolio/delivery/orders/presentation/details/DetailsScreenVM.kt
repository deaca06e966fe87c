/*
 * Sends an analytics event when the courier leaves a step's details screen; DetailsScreenView
 * calls trackDismiss once, when that screen leaves composition.
 */
package com.melnolio.delivery.orders.presentation.details

import androidx.lifecycle.ViewModel
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.orders.analytics.ExitFromGroupOrderCard29
import com.melnolio.delivery.orders.extensions.sendEventsForStep
import com.melnolio.delivery.orders.models.steps.DomainStep

internal class DetailsScreenVM(
    private val analytics: Analytics,
) : ViewModel() {


    fun trackDismiss(step: DomainStep) {
        analytics.sendEventsForStep(step) {
            // This event also carries the step's number.
            ExitFromGroupOrderCard29(it, step.base.stepNumber)
        }
    }

}
