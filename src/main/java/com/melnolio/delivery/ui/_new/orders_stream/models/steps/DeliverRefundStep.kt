/*
 * Models the step of returning a delivery's orders to a return place, and builds the confirmation
 * shown before that step is finished.
 */
package com.melnolio.delivery.ui._new.orders_stream.models.steps

import android.content.Context
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.Place
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.TerminalStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.TerminalStepConfirmation

data class DeliverRefundStep(
    override var base: BaseStep,
    val returnPlace: Place,
    val returnPlaceName: String,
) : DomainStep, TerminalStep {
    val orderCount: Int
        get() = base.delivery.count
    val shortCodes: String
        get() = base.delivery.getShortCodesFormatted()

    /**
     * orderCount selects the plural form for the current locale, and shortCodes is the format
     * argument; for two orders A1 and B2 the call passes 2 and "A1, B2".
     */
    override fun completionConfirmation(context: Context): TerminalStepConfirmation {
        return TerminalStepConfirmation(
            context.resources.getQuantityString(R.plurals.return_confirm_text, orderCount, shortCodes)
        )
    }
}
