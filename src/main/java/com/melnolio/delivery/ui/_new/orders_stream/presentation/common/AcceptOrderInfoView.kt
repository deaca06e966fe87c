/*
 * Renders the orders of an AcceptOrderStep as full detail cards in a vertical column. The column
 * sits inside a MapSelectorContext given the order_is_offered_to_courier route event type. The
 * orders come from the step's reference orders, in list order. A separator precedes every card
 * except the first. The first card gets extra top padding and the last gets extra bottom padding.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.ClickViewRouteEvent
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AcceptOrderStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.getReferenceOrders
import com.melnolio.delivery.ui._new.views.MapSelectorContext
import com.melnolio.delivery.ui.component.Separator
import com.melnolio.delivery.ui.order.composeviews.base.OrderDetailsCard

@Composable
fun AcceptOrderInfoView(step: AcceptOrderStep) {
    val orders = step.base.getReferenceOrders()

    MapSelectorContext(
        type = ClickViewRouteEvent.OpenMapScreenType.order_is_offered_to_courier,
    ) {
        // Separators and cards are both children of this column, so spacedBy puts 32dp on each
        // side of every separator. An empty order list renders an empty column.
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(32.dp), horizontalAlignment = Alignment.Start) {
            orders.forEachIndexed { index, details ->
                val isFirstOrder = index == 0
                // With a single order, index 0 is both first and last, so that card gets 24dp top
                // and bottom padding and no separator.
                val isLastOrder = index == orders.lastIndex

                // Keyed by details, so the card is rebuilt only when the order at this position
                // or its details change, not on every recomposition.
                val fullCard = remember(details) { OrderDetailsCard(details) }
                // Separators appear only between cards, so three orders produce two separators.
                if (!isFirstOrder) Separator()
                Box(
                    modifier = Modifier
                        .padding(horizontal = 24.dp)
                        .padding(bottom = if (isLastOrder) 24.dp else 0.dp)
                        .padding(top = if (isFirstOrder) 24.dp else 0.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    fullCard.FullCard(isFirstOrder = isFirstOrder)
                }
            }
        }
    }
}
