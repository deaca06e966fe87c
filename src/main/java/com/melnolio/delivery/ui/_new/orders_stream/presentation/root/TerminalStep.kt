/*
 * Extends a domain step with a completion confirmation built from an Android Context.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import android.content.Context
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep

interface TerminalStep : DomainStep {
    fun completionConfirmation(context: Context): TerminalStepConfirmation
}
