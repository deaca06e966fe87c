/*
 * Wraps a single DomainStep in a data class that can be sent as a Broadcastable.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.util.events.Broadcastable

data class ForceOpenStep(
    val step: DomainStep,
) : Broadcastable
