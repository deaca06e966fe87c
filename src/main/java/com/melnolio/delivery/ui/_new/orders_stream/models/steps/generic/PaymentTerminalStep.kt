/*
 * Always supplies a completion confirmation for payment steps, with no paid check, built from the
 * order count and short codes.
 */
package com.melnolio.delivery.ui._new.orders_stream.models.steps.generic

import android.content.Context

import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.TerminalStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.TerminalStepConfirmation

interface PaymentTerminalStep : TerminalStep {
    val orderCount: Int
    val shortCodes: String

    /**
     * Uses the same plural resource as the at-customer step: orderCount picks the form and
     * shortCodes is the format argument.
     */
    override fun completionConfirmation(context: Context): TerminalStepConfirmation =
        TerminalStepConfirmation(
            context.resources.getQuantityString(
                R.plurals.deliver_confirm_text,
                orderCount,
                shortCodes,
            ),
        )
}
