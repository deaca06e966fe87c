/*
 * Broadcastable event that carries a domain step to be forcibly opened.
 */
package com.melnolio.delivery.orders.presentation.root

import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.util.events.Broadcastable

data class ForceOpenStep(val step: DomainStep) : Broadcastable
