/*
 * Models the step of returning a delivery's orders to a return place; as a terminal step it builds
 * its completion confirmation from the order count and short codes.
 */
package com.melnolio.delivery.orders.models.steps

import com.melnolio.delivery.orders.models.orders_stream.Place
import com.melnolio.delivery.orders.presentation.root.TerminalStep
import com.melnolio.delivery.orders.presentation.root.TerminalStepConfirmation
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.text.LocalizedString

data class DeliverRefundStep(
    override var base: BaseStep,
    val returnPlace: Place,
    val returnPlaceName: String
): DomainStep, TerminalStep {
    val orderCount get() = base.delivery.count
    val shortCodes: String get() = base.delivery.shortCodesFormatted

    /**
     * Uses the return_confirm_text plurals resource with orderCount and the comma-joined short
     * codes of every order in the delivery.
     */
    override fun completionConfirmation(): TerminalStepConfirmation {
        return TerminalStepConfirmation(
            LocalizedString.quantity(
                R.plurals.return_confirm_text,
                orderCount,
                shortCodes,
            ),
        )
    }
}
