/*
 * Shows one full-size screen for the given ShiftState. The screen sits in a full-screen box padded
 * to the safe drawing insets.
 */
package com.melnolio.delivery.shifts.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.melnolio.delivery.shifts.presentation.state.OnBreakScreen
import com.melnolio.delivery.shifts.presentation.state.OnShiftScreen
import com.melnolio.delivery.shifts.presentation.state.TimeToCloseShiftScreen

@Composable
fun ShiftsRootView(
    state: ShiftState,
    modifier: Modifier = Modifier,
) {
    // Padding follows fillMaxSize, so the box covers the screen while matchParentSize children
    // fill only the padded area.
    Box(
        modifier = modifier
            .fillMaxSize()
            .safeDrawingPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Exhaustive over ShiftState, so a new constant won't compile until it gets a screen here.
        when (state) {
            ShiftState.WORKING -> OnShiftScreen(Modifier.matchParentSize())
            ShiftState.RESTING -> OnBreakScreen(Modifier.matchParentSize())
            ShiftState.TIME_TO_CLOSE_SHIFT -> TimeToCloseShiftScreen(Modifier.matchParentSize())
        }
    }
}
