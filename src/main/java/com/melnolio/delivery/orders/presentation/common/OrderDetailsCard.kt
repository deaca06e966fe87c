/*
 * Draws an order card with three parts: a header with the order's short code, an optional pickup
 * section and a delivery section. OrderAddressView is the shared row used for both addresses: an
 * icon, a main line and an optional grey caption. OrderDetailsCard keeps the order, its number and
 * an optional route callback, and FullCard stacks the sections in that order. In the delivery
 * section the callback decides which button is shown: RouteButton when it is set, otherwise
 * MapSelector, which opens the delivery location and can track the action.
 */
package com.melnolio.delivery.orders.presentation.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnolio.delivery.orders.models.OrderDetails
import com.melnolio.delivery.orders.services.formattedAddress
import com.melnolio.delivery.ui.R
import com.melnolio.delivery.ui.component.buttons.iconbuttons.RouteButton
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.primary03
import com.melnolio.delivery.ui.theme.surfaceGray07

@Composable
internal fun OrderAddressView(painter: Painter, addressName: String, description: String? = null) {
    Row(modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        Image(painter = painter,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            contentScale = ContentScale.FillHeight,
            colorFilter = ColorFilter.tint(Color.Black))

        Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
            Text(addressName,
                color = Color.Black,
                style = Typography.subtitle1)

            // When description is null the row holds only the black name line, with no empty
            // caption below it.
            if (description != null) Text(description,
                color = Color.surfaceGray07,
                style = Typography.caption)
        }
    }
}

/**
 * orderNumber is used only when the delivery section falls back to MapSelector, where it is passed
 * on for analytics. openRoute chooses between a RouteButton and that map button.
 */
class OrderDetailsCard(
    private val order: OrderDetails,
    private val orderNumber: Int,
    private val openRoute: (() -> Unit)? = null
) {
    @Composable
    fun FullCard(includePickInfo: Boolean = true) {
        Column(
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxWidth()
        ) {
            Header()
            if (includePickInfo)
                FromSection()
            ToSection()
        }
    }

    @Composable
    private fun Header() {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.ic_bookmark),
                contentDescription = null,
                colorFilter = ColorFilter.tint(Color.primary03),
                modifier = Modifier.size(24.dp)
            )
            Text(
                text = "№${order.shortCode}",
                color = Color.primary03,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }

    @Composable
    private fun FromSection() {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            Text(
                text = stringResource(com.melnolio.delivery.resources.R.string.accept_order_from),
                color = Color.surfaceGray07,
                fontSize = 18.sp
            )
            // The place address is the main line, with an empty string when it is null so the row
            // still appears. The place name becomes the grey caption below it and is hidden when
            // null.
            OrderAddressView(
                painterResource(R.drawable.ic_merchant),
                order.place.address ?: "",
                order.place.name,
            )
            // The pickup deadline is built from order.pickUpDateTime and drawn across the full
            // width.
            DeadlineInfo(
                modifier = Modifier
                    .fillMaxWidth(),
                type = DeadlineType.PickupTo(order.pickUpDateTime)
            )
        }
    }

    @Composable
    private fun ToSection() {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(15.dp)
        ) {
            Text(text = stringResource(com.melnolio.delivery.resources.R.string.accept_order_to), color = Color.surfaceGray07, fontSize = 18.sp
            )
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The weight lets the address column take the width that is left, so the button
                // column on the right keeps its own size.
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.spacedBy(15.dp)
                ) {
                    // Recomputed only when order.delivery changes as a remember key, so
                    // recompositions with the same delivery reuse the formatted address.
                    val formattedAddress = remember(order.delivery) {
                        order.delivery.formattedAddress
                    }
                    OrderAddressView(
                        painterResource(R.drawable.ic_outline_pin),
                        formattedAddress.resolveToString(),
                    )
                    // The delivery time is drawn under the delivery address, inside the same
                    // weighted column.
                    OrderDeliverTimeView(order = order)
                }
                Column(
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.spacedBy(15.dp)
                ) {
                    // Without a callback, MapSelector gets the delivery location and a non-null
                    // order, so it tracks the action whenever a MapSelectorContext is present
                    // above this card.
                    if (openRoute != null)
                        RouteButton(onClick = openRoute)
                    else
                        MapSelector(
                            location = order.delivery.location,
                            order = order,
                            orderNumber = orderNumber
                        )
                }
            }
        }
    }
}
