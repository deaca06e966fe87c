/*
 * Builds the screen for the step where the courier is heading to the pickup point by filling a
 * ScreenContentTemplate with a header, the step deadline, a center slot and a bottom slot. The
 * center shows a pluralized order-count title above the pickup address, place name and pickup
 * time. The bottom button starts one coroutine that calls the view model's take-on-place action,
 * then commits the step, then records analytics.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.details

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.ClickViewRouteEvent
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.GoingToPickupPointStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons.PrimaryActionButton
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.AddressRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.PickupPlaceNameInfoRow
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.PickupTimeInfoRow
import com.melnolio.delivery.ui._new.orders_stream.types.ScreenContentTemplate
import com.melnolio.delivery.ui._new.views.MapSelectorContext
import com.melnolio.delivery.ui.analytics.AnalyticsScreen
import com.melnolio.delivery.ui.component.TitleView
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
fun GoingToPickupPointStepView(
    step: GoingToPickupPointStep,
    commit: suspend (DomainStep) -> Unit,
    template: ScreenContentTemplate,
) {
    val vm = koinViewModel<GoingToPickupPointStepVM>()

    val context = LocalContext.current

    // The template arguments are positional: title, deadline, a null third value, the center
    // content, then the bottom content.
    template(
        // MARK: - Top
        stringResource(R.string.order_state_take_header),
        step.base.stepDeadline,
        null,
        // MARK: - Center
        {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(32.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Head(context, step)
                Content(step)
            }
        },
        // MARK: - Bottom
        {
            PrimaryActionButton(step) {
                // The work runs on the view model's scope, so it is tied to the view model's
                // lifetime rather than to this composition. The three calls run in order, so an
                // exception from an earlier call skips the later ones.
                vm.viewModelScope.launch {
                    vm.takeOnPlacePressed(step)
                    commit(step)
                    vm.trackTakeOnPlace(step)
                }
            }
        }
    )

    AnalyticsScreen("CourierAcceptedView")
}

@Composable
private fun Head(
    context: Context,
    step: GoingToPickupPointStep,
) {
    val count = step.orderCount
    // The count is passed twice: once to choose the plural form and once as the format argument,
    // so a count of 3 picks the plural form and inserts 3.
    val quantityString = context.resources.getQuantityString(R.plurals.order_pluralize, count, count)

    TitleView(quantityString)
}

@Composable
private fun Content(
    step: GoingToPickupPointStep,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The route-event type courier_moves_to_point is applied to the three rows nested inside.
        MapSelectorContext(ClickViewRouteEvent.OpenMapScreenType.courier_moves_to_point) {
            AddressRow(step.pickupPlace, true)
            PickupPlaceNameInfoRow(step.pickupPlaceName)
            PickupTimeInfoRow(step.pickupBeforeTime)
        }
    }
}
