/*
 * Adds a completion confirmation to customer terminal steps, built from the deliver_confirm_text
 * plural with orderCount and shortCodes, only when the orders are paid.
 */
package com.melnolio.delivery.orders.models.steps.generic

import com.melnolio.delivery.orders.presentation.root.TerminalStep
import com.melnolio.delivery.orders.presentation.root.TerminalStepConfirmation
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.text.LocalizedString

interface AtCustomerTerminalStep : TerminalStep {
    val orderCount: Int
    val shortCodes: String
    val isPaid: Boolean

    override fun completionConfirmation(): TerminalStepConfirmation? = if (isPaid) {
        TerminalStepConfirmation(
            LocalizedString.quantity(R.plurals.deliver_confirm_text, orderCount, shortCodes)
        )
    } else {
        // An unpaid step gets no confirmation.
        null
    }
}
