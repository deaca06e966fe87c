/*
 * Shows the on-shift screen: a collapsing app bar titled with the shift end time from the view
 * model, a button to start a break, and a confirmation dialog. A local remembered flag opens and
 * closes the dialog. Analytics is sent when the screen is first shown, when the button is tapped,
 * and when the dialog is confirmed or cancelled. The break itself starts only after confirmation.
 */
package com.melnolio.delivery.shifts.presentation.state

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.shifts.presentation.component.ShiftToTitle
import com.melnolio.delivery.ui.analytics.AnalyticsScreen
import com.melnolio.delivery.ui.component.Banner
import com.melnolio.delivery.ui.component.InProgress
import com.melnolio.delivery.ui.component.ScrollViewWithAppBar
import com.melnolio.delivery.ui.component.buttons.textbuttons.OutlineTextButton
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import org.koin.androidx.compose.koinViewModel

@Composable
fun OnShiftScreen(modifier: Modifier) {
    val vm: OnShiftScreenVM = koinViewModel()
    // Collecting as state makes both app bar slots recompose whenever the end time changes.
    val shiftEndAt by vm.shiftEndAt.collectAsState()

    // Plain remember keeps the flag across recompositions but not across configuration changes, so
    // a rotation closes the dialog.
    var startBreakConfirmation by remember {
        mutableStateOf(false)
    }

    // With the constant Unit key this runs once on entering composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        vm.trackViewScreen()
    }

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Weight 1f gives the scroll view all remaining height, which keeps the button pinned at
        // the bottom.
        ScrollViewWithAppBar(
            Modifier.weight(1f),
            collapsedBar = {
                ShiftToTitle(shiftEndAt = shiftEndAt)
            },
            expandedBar = {
                ShiftToTitle(shiftEndAt = shiftEndAt)
            },
            title = stringResource(R.string.you_are_on_shift)
        ) {
        }
        // Tapping only opens the confirmation dialog; no break starts yet.
        PrimaryTextButton(
            stringResource(R.string.order_begin_pause),
            Modifier.padding(24.dp)
        ) {
            vm.trackViewRestingStartedActions()
            startBreakConfirmation = true
        }
    }
    InProgress(vm.inProgress)
    Banner(vm.bannerData)

    AnalyticsScreen(name = "CourierOnShiftView")

    if (startBreakConfirmation) {
        // Back press or an outside tap closes the dialog through onDismissRequest without any
        // tracking call, unlike the cancel button.
        AlertDialog(
            onDismissRequest = {
                startBreakConfirmation = false
            },
            confirmButton = {
                PrimaryTextButton(
                    text = stringResource(R.string.begin_pause)
                ) {
                    startBreakConfirmation = false
                    vm.trackClickToRestingStarted()
                    // The flag is cleared first, so the dialog closes whatever startBreak does.
                    vm.startBreak()
                }
            },
            dismissButton = {
                OutlineTextButton(text = stringResource(android.R.string.cancel)) {
                    startBreakConfirmation = false
                    vm.trackClickToCancelResting()
                }
            },
            title = {
            },
            containerColor = Color.White,
            textContentColor = Color.Black
        )
    }
}
