/*
 * Shows the given pickup place name unchanged beside a merchant icon, using the shared InfoRow
 * layout.
 */
package com.melnolio.delivery.orders.presentation.common.rows

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.melnolio.delivery.ui.R

@Composable
fun PickupPlaceNameInfoRow(pickupPlaceName: String) {
    InfoRow(
        icon = painterResource(R.drawable.ic_merchant),
        text = pickupPlaceName,
    )
}
