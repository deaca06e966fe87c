/*
 * Shows a live countdown to a deadline in a stopwatch row; the remembered countdown state's text
 * and warning flag are collected as Compose state, so each emission recomposes the row.
 */
package com.melnolio.delivery.orders.presentation.common.rows

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.melnolio.delivery.ui.R as UiR
import com.melnolio.delivery.ui.component.rememberCountDownState
import com.melnolio.delivery.ui.theme.notificationError01

import org.joda.time.DateTime

@Composable
fun TimerInfoRow(deadlineTime: DateTime) {
    val countDownState = rememberCountDownState()
    val diff by countDownState.diffString.collectAsState()
    val warning by countDownState.isWarning.collectAsState()
    InfoRow(
        icon = painterResource(id = UiR.drawable.stopwatch),
        text = diff.resolveToString(),
        color = if (warning) Color.notificationError01 else null
    )
    // Keyed on deadlineTime: a new deadline cancels this effect and relaunches the countdown,
    // while recompositions with the same deadline leave it running.
    LaunchedEffect(deadlineTime) {
        countDownState.launch(deadlineTime)
    }
}
