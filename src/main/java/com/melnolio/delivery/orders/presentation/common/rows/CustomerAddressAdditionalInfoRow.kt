/*
 * Shows the delivery's entrance, floor and intercom values as one row with the address icon, each
 * value followed by its localized label, or nothing when all three are null.
 */
package com.melnolio.delivery.orders.presentation.common.rows

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.resources.R

@Composable
fun CustomerAddressAdditionalInfoRow(
    step: DomainStep,
) {
    val additionalInfoText = with(step.base.delivery.main.info) {
        // Nulls are dropped before joining, so with only floor 3 set the text is "3" plus the
        // floor label, with no stray commas.
        listOfNotNull(
            entrance?.let { "$it ${stringResource(R.string.order_address_entrance)}" },
            floor?.let { "$it ${stringResource(R.string.order_address_floor)}" },
            intercom?.let { "$it ${stringResource(R.string.order_address_intercom)}" }
        ).joinToString(", ")
    }

    if (additionalInfoText.isBlank()) {
        return
    }
    InfoRow(
        icon = painterResource(com.melnolio.delivery.ui.R.drawable.ic_address),
        text = additionalInfoText
    )
}
