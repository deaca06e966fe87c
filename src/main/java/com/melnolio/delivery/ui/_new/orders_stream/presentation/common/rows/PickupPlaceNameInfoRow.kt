/*
 * Shows the pickup place name next to the merchant icon, passing the string to InfoRow unchanged.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.melnolio.delivery.R

@Composable
fun PickupPlaceNameInfoRow(pickupPlaceName: String) {
    InfoRow(
        icon = painterResource(id = R.drawable.ic_merchant),
        text = pickupPlaceName
    )
}
