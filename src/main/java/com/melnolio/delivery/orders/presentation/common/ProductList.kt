/*
 * Shows a step's order compositions in a column, one OrderComposition per reference order, spaced
 * 16dp apart, and draws nothing when no delivery holds a product.
 */
package com.melnolio.delivery.orders.presentation.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.getReferenceOrders

@Composable
fun ProductList(step: DomainStep) {
    // Sums products over every delivery, so deliveries holding 0 and 2 products give 2 and the
    // column appears; all-empty deliveries give 0 and skip it.
    val isNotEmpty = step.base.delivery.deliveries.sumOf { it.products.size } > 0
    if (isNotEmpty) {
        Column(
            modifier = Modifier.padding(vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Rows come from the step's reference orders, not directly from the deliveries counted
            // above.
            step.base.getReferenceOrders().forEach {
                OrderComposition(
                    modifier = Modifier.fillMaxWidth(),
                    order = it
                )
            }
        }
    }
}
