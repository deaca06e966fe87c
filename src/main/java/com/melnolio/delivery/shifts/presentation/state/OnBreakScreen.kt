/*
 * Shows the courier's break screen. It gets OnBreakScreenVM from Koin and collects the shift end
 * time as Compose state. A scrolling app bar titled with the pause text shows that end time in
 * both its collapsed and expanded forms, and a button below it ends the break through the VM. The
 * progress indicator, error banner and analytics marker are emitted after the Column, and the
 * first two read state that the VM's finishBreak updates.
 */
package com.melnolio.delivery.shifts.presentation.state

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.resources.R
import com.melnolio.delivery.shifts.presentation.component.ShiftToTitle
import com.melnolio.delivery.ui.analytics.AnalyticsScreen
import com.melnolio.delivery.ui.component.Banner
import com.melnolio.delivery.ui.component.InProgress
import com.melnolio.delivery.ui.component.ScrollViewWithAppBar
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton

import org.koin.androidx.compose.koinViewModel

@Composable
fun OnBreakScreen(modifier: Modifier) {
    val vm = koinViewModel<OnBreakScreenVM>()
    val shiftEndAt by vm.shiftEndAt.collectAsState()

    // Keyed on Unit, this runs once when the screen enters composition, so recompositions caused
    // by shiftEndAt changes do not post the view event again.
    LaunchedEffect(Unit) {
        vm.trackViewRestingScreen()
    }

    Column(modifier = modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        // weight(1f) gives the scroll area all leftover height, which keeps the button at the
        // bottom of the Column.
        ScrollViewWithAppBar(
            modifier = Modifier.weight(1f),
            collapsedBar = { ShiftToTitle(shiftEndAt) },
            expandedBar = { ShiftToTitle(shiftEndAt) },
            title = stringResource(R.string.order_state_pause),
        ) {

        }

        PrimaryTextButton(
            text = stringResource(R.string.order_end_pause),
            modifier = Modifier.padding(24.dp),
            onClick = vm::finishBreak,
        )
    }

    // vm.inProgress is snapshot state, so this recomposes when finishBreak sets or clears it.
    InProgress(vm.inProgress)

    Banner(vm.bannerData)

    AnalyticsScreen("CourierRestingView")
}
