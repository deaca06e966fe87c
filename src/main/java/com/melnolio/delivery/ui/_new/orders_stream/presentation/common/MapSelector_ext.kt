/*
 * Adapts the shared map selector to order-stream steps by passing the main delivery's reference
 * order of the step as metadata.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common

import androidx.compose.runtime.Composable
import com.melnolio.delivery.model.Location
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.views.MapSelector

/**
 * A missing step, or any null link in the safe-call chain, gives null metadata.
 */
@Composable
internal fun MapSelector(
    location: Location,
    step: DomainStep? = null,
) = MapSelector(
    location = location,
    metadata = step?.base?.delivery?.main?.referenceOrder,
)
