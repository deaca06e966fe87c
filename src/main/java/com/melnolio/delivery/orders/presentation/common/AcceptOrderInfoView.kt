/*
 * Renders the orders that an accept-order step refers to as a vertical stack of order cards inside
 * a map-selector context tagged for the order-offered-to-courier screen. Orders come from
 * getReferenceOrders on the step's base. One OrderDetailsCard is remembered per order and then
 * drawn as a full card. Separators go between cards, and outer padding is applied only at the two
 * ends of the list.
 */
package com.melnolio.delivery.orders.presentation.common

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
import com.melnolio.delivery.orders.models.steps.AcceptOrderStep
import com.melnolio.delivery.orders.models.steps.getReferenceOrders
import com.melnolio.delivery.orders.types.OpenMapScreenType
import com.melnolio.delivery.ui.component.Separator

@Composable
internal fun AcceptOrderInfoView(step: AcceptOrderStep) {
    val orders = step.base.getReferenceOrders()
    MapSelectorContext(OpenMapScreenType.ORDER_IS_OFFERED_TO_COURIER) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(32.dp),
            horizontalAlignment = Alignment.Start
        ) {
            orders.forEachIndexed { index, order ->
                val isFirst = index == 0
                val isLast = index == orders.lastIndex
                // Keyed on the order and step.base.stepNumber, so the card is rebuilt
                // whenever either of them changes.
                val card = remember(order, step.base.stepNumber) { OrderDetailsCard(order, step.base.stepNumber) }
                // No separator is drawn before the first card, so n orders give n-1 separators; an
                // empty order list leaves the Column with no children.
                if (!isFirst) Separator()
                // Top padding of 24dp goes only on the first card and bottom padding of 24dp only
                // on the last; a single order is both, so it gets both paddings.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 24.dp)
                        .padding(bottom = if (isLast) 24.dp else 0.dp)
                        .padding(top = if (isFirst) 24.dp else 0.dp),
                    contentAlignment = Alignment.TopStart
                ) { card.FullCard(isFirst) }
            }
        }
    }
}
