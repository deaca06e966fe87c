/*
 * Builds one icon row from a step's delivery info that holds the entrance, floor and intercom
 * details, each value followed by its localized label. The row is shown only when at least one of
 * the three values is set.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.melnolio.delivery.R
import com.melnolio.delivery.resources.R as ResourcesR
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep

@Composable
fun CustomerAddressAdditionalInfoRow(
    step: DomainStep,
) {
    val info = step.base.delivery.main.info

    // Null values are dropped and the rest are joined in entrance, floor, intercom order. For
    // example, entrance 3 and intercom 12 with no floor give "3 <entrance label>, 12 <intercom
    // label>".
    val additionalInfo = listOfNotNull(
        info.entrance?.let { "$it ${stringResource(ResourcesR.string.order_address_entrance)}" },
        info.floor?.let { "$it ${stringResource(ResourcesR.string.order_address_floor)}" },
        info.intercom?.let { "$it ${stringResource(ResourcesR.string.order_address_intercom)}" },
    ).joinToString(", ")

    // If all three are null, the string is empty and nothing is drawn.
    if (additionalInfo.isNotBlank()) {
        InfoRow(
            icon = painterResource(R.drawable.ic_address),
            text = additionalInfo,
        )
    }
}
