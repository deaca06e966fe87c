/*
 * Adds a completion confirmation to payment terminal steps, built from the deliver_confirm_text
 * plural with orderCount and shortCodes.
 */
package com.melnolio.delivery.orders.models.steps.generic

import com.melnolio.delivery.orders.presentation.root.TerminalStep
import com.melnolio.delivery.orders.presentation.root.TerminalStepConfirmation
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.text.LocalizedString

interface PaymentTerminalStep : TerminalStep {
    val orderCount: Int
    val shortCodes: String

    /**
     * Unlike the customer variant, there is no payment check, so the result is never null.
     */
    override fun completionConfirmation(): TerminalStepConfirmation = TerminalStepConfirmation(
        LocalizedString.quantity(R.plurals.deliver_confirm_text, orderCount, shortCodes)
    )
}
