/*
 * Wraps the injected analytics so a screen can send, for any step, the events that
 * sendEventsForStep produces, with a ClickToFinishOrder17 built from each value it supplies.
 */
package com.melnolio.delivery.orders.presentation.details

import androidx.lifecycle.ViewModel
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.orders.analytics.ClickToFinishOrder17
import com.melnolio.delivery.orders.extensions.sendEventsForStep
import com.melnolio.delivery.orders.models.steps.DomainStep

class CustomerNotRespondingOrRefusedProblemStepVM(private val analytics: Analytics): ViewModel() {
    fun trackTargetFinishDelivery(step: DomainStep) = analytics.sendEventsForStep(step) { ClickToFinishOrder17(it) }
}
