/*
 * Renders the end-of-shift screen from a view model supplied by Koin. The shift end time comes
 * from the view model's state flow and fills both app bar variants. The finish button opens a
 * hold-to-confirm dialog by setting showConfirm. Dismissing or confirming the dialog sends an
 * analytics event and clears showConfirm, and only confirming calls closeShift. The progress,
 * banner and confirm views are emitted after the Column, so they draw over it.
 */
package com.melnolio.delivery.shifts.presentation.state

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.shifts.presentation.component.ShiftToTitle
import com.melnolio.delivery.ui.analytics.AnalyticsScreen
import com.melnolio.delivery.ui.component.Banner
import com.melnolio.delivery.ui.component.HoldToConfirmView
import com.melnolio.delivery.ui.component.InProgress
import com.melnolio.delivery.ui.component.ScrollViewWithAppBar
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import com.melnolio.delivery.resources.R
import org.koin.androidx.compose.koinViewModel

@Composable
fun TimeToCloseShiftScreen(modifier: Modifier) {

    val vm = koinViewModel<TimeToCloseShiftScreenVM>()

    val shiftEndAt by vm.shiftEndAt.collectAsState()

    // Keyed on Unit, so the view event fires once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        vm.trackViewShiftEndedScreen()
    }

    Column(
        modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        ScrollViewWithAppBar(
            Modifier.weight(1f),
            expandedBar = { ShiftToTitle(shiftEndAt) },
            collapsedBar = { ShiftToTitle(shiftEndAt) },
            title = stringResource(R.string.order_state_no_orders_finish),

        ) {

        }

        // The button only sets the flag; the shift closes only after the hold-to-confirm step
        // below.
        PrimaryTextButton(
            stringResource(R.string.shift_finish),
            Modifier.padding(24.dp),
            onClick = { vm.showConfirm = true }
        )
    }

    InProgress(vm.inProgress)
    Banner(vm.bannerData)
    AnalyticsScreen("CourierOnShiftView")

    HoldToConfirmView(
        vm.showConfirm,
        stringResource(R.string.close_shift_confirm_text),
        onDismissRequest = {
            vm.trackClickToCancelEndedShift()
            vm.showConfirm = false
        },
        onConfirm = {
            vm.trackClickShiftEnded45()
            vm.showConfirm = false
            vm.closeShift()
        }
    )

    // Restarts whenever showConfirm changes, so the action-view event is sent each time the dialog
    // opens but not when it closes.
    LaunchedEffect(vm.showConfirm){
        if (vm.showConfirm){
            vm.trackViewActionShiftEndedScreen()
        }
    }
}
