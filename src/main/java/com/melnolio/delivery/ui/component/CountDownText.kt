/*
 * Shows the time left until deadlineTime as text that switches to the error color while the
 * remembered count-down state reports a warning. The state's flows are collected here. The full
 * form shows diffString, while the collapsed form shows shortDiffString with a warning icon in
 * front of it when isLate is true. The deadline reaches the state only through launch inside a
 * keyed effect.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.R
import com.melnolio.delivery.ui.theme.notificationError01
import com.melnolio.delivery.ui.theme.surfaceGray06
import com.melnolio.delivery.ui.theme.Typography
import org.joda.time.DateTime

@Composable
fun CountDownText(
    deadlineTime: DateTime,
    collapsed: Boolean = false,
) {
    // Every call site gets its own count-down state
    val countDownState = rememberCountDownState()
    val isWarning = countDownState.isWarning.collectAsState().value

    if (collapsed) {
            val shortDiff = countDownState.shortDiffString.collectAsState().value
            val isLate = countDownState.isLate.collectAsState().value
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Lateness and warning are separate flows: a late deadline always shows the icon,
                // but the icon stays gray unless isWarning is also true.
                if (isLate) {
                    Image(
                        painter = painterResource(R.drawable.ic_warning),
                        contentDescription = "",
                        colorFilter = ColorFilter.tint(
                            if (isWarning) Color.notificationError01 else Color.surfaceGray06
                        )
                    )
                }
                CountDownTitle(isWarning, shortDiff)
            }
    } else {
        val diff = countDownState.diffString.collectAsState().value
        // diffString does not hold plain text, so it is converted with resolveToString before it
        // is shown.
        CountDownTitle(isWarning, diff.resolveToString())
    }
    // Keyed on deadlineTime, so the state receives the deadline on first composition and again on
    // each change; until this effect runs, the first frame shows the flows' initial values.
    LaunchedEffect(deadlineTime) {
        countDownState.launch(deadlineTime)
    }
}

/**
 * Both forms use this, so they share one color rule and the h4 style.
 */
@Composable
private fun CountDownTitle(isWarning: Boolean, diff: String) {
    Text(
        text = diff,
        color = if (isWarning) Color.notificationError01 else Color.surfaceGray06,
        style = Typography.h4
    )
}
