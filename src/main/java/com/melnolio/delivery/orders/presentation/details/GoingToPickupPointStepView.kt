/*
 * Renders the going-to-pickup-point step inside a caller-supplied template, with a header title,
 * the step deadline, a padded column of details and one primary action. The column shows a
 * pluralized order count, then the pickup address, place name and pickup-before time. Pressing the
 * action launches a coroutine that calls the view model's press handler, then the caller's suspend
 * commit with the same step, then analytics tracking.
 */
package com.melnolio.delivery.orders.presentation.details

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.GoingToPickupPointStep
import com.melnolio.delivery.orders.presentation.common.MapSelectorContext
import com.melnolio.delivery.orders.presentation.common.buttons.PrimaryActionButton
import com.melnolio.delivery.orders.presentation.common.rows.AddressRow
import com.melnolio.delivery.orders.presentation.common.rows.PickupPlaceNameInfoRow
import com.melnolio.delivery.orders.presentation.common.rows.PickupTimeInfoRow
import com.melnolio.delivery.orders.types.OpenMapScreenType
import com.melnolio.delivery.orders.types.ScreenContentTemplate
import com.melnolio.delivery.ui.analytics.AnalyticsScreen
import com.melnolio.delivery.ui.component.TitleView
import com.melnolio.delivery.resources.R
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
fun GoingToPickupPointStepView(
    step: GoingToPickupPointStep,
    commit: suspend (DomainStep) -> Unit,
    template: ScreenContentTemplate
) {
    val vm = koinViewModel<GoingToPickupPointStepVM>()
    val context = LocalContext.current
    template(
        title = stringResource(R.string.order_state_take_header),
        time = step.base.stepDeadline,
        content = {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(32.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                GoingToPickupPointStepViewHead(context, step)
                GoingToPickupPointStepViewContent(step)
            }
        },
        actions = {
            val onClick: () -> Unit = remember(vm, step, commit) {
                {
                    // Runs in the view model's scope, so it is cancelled when the view model is
                    // cleared rather than when this composable leaves composition. The three calls
                    // run in order, and if commit throws, tracking is skipped.
                    vm.viewModelScope.launch {
                        vm.takeOnPlacePressed(step)
                        commit(step)
                        vm.trackTakeOnPlace(step)
                    }
                }
            }
            PrimaryActionButton(step, onClick = onClick)
        })
    AnalyticsScreen("CourierAcceptedView")
}

@Composable
private fun GoingToPickupPointStepViewHead(
    context: Context,
    step: GoingToPickupPointStep
) {
    // orderCount is passed twice, once to choose the plural form and once as the format argument,
    // so in English 1 picks the singular text and 5 the plural, each with the number filled in.
    val quantityString = context.resources.getQuantityString(
        R.plurals.order_pluralize,
        step.orderCount,
        step.orderCount
    )
    TitleView(quantityString)
}

@Composable
private fun GoingToPickupPointStepViewContent(
    step: GoingToPickupPointStep
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        MapSelectorContext(OpenMapScreenType.COURIER_MOVES_TO_POINT) {
            AddressRow(step.pickupPlace, showComment = true)
            PickupPlaceNameInfoRow(step.pickupPlaceName)
            PickupTimeInfoRow(step.pickupBeforeTime)
        }
    }
}
