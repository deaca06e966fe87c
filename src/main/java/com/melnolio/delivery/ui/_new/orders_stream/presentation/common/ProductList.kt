/*
 * Renders one order composition per reference order of a step, stacked in a padded, evenly spaced
 * column, but only when the step's deliveries hold at least one product.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.getReferenceOrders
import com.melnolio.delivery.ui.order.composeviews.base.OrderComposition

@Composable
internal fun ProductList(step: DomainStep) =
    if (step.base.delivery.deliveries.flatMap { it.products }.isNotEmpty()) {
        Column(
            modifier = Modifier.padding(vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Rendering walks the reference orders, not the deliveries, so the product check and
            // the drawn list come from different sources.
            step.base.getReferenceOrders().forEach { order ->
                OrderComposition(
                    modifier = Modifier.fillMaxWidth(),
                    metadata = order
                )
            }
        }
    } else Unit
