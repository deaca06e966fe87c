/*
 * Supplies a completion confirmation for at-customer steps from the implementer's order count,
 * short codes and paid flag.
 */
package com.melnolio.delivery.ui._new.orders_stream.models.steps.generic

import android.content.Context

import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.TerminalStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.TerminalStepConfirmation

interface AtCustomerTerminalStep : TerminalStep {
    val orderCount: Int
    val shortCodes: String
    val isPaid: Boolean

    override fun completionConfirmation(context: Context): TerminalStepConfirmation? {
        // Only paid steps get a confirmation, and unpaid ones return null. orderCount selects the
        // plural form (for example 1 versus 3 orders) and shortCodes fills the text.
        if (isPaid) {
            return TerminalStepConfirmation(
                context.resources.getQuantityString(
                    R.plurals.deliver_confirm_text,
                    orderCount,
                    shortCodes,
                ),
            )
        }
        return null
    }
}
