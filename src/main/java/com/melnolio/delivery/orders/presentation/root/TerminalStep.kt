/*
 * Step kind that may return a completion confirmation, or null.
 */
package com.melnolio.delivery.orders.presentation.root

import com.melnolio.delivery.orders.models.steps.DomainStep

interface TerminalStep : DomainStep {
    fun completionConfirmation(): TerminalStepConfirmation?
}
