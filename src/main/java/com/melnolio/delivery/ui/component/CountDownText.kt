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
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.notificationError01
import com.melnolio.delivery.ui.theme.surfaceGray06
import org.joda.time.DateTime

/**
 * Time left until [deadline], ticking every second. Collapsed shows the short form, with a warning
 * icon once late.
 */
@Composable
fun CountDownText(
    deadline: DateTime,
    collapsed: Boolean = false,
) {
    val state = rememberCountDownState()
    // Read before the branch because both layouts colour their text by it.
    val isWarning = state.isWarning.collectAsState().value

    if (collapsed) {
        val shortDiff = state.shortDiffString.collectAsState().value
        val isLate = state.isLate.collectAsState().value
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon shows only when late and uses the same warning tint as the text.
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
        val diff = state.diffString.collectAsState().value
        CountDownTitle(isWarning, diff.resolveToString())
    }
    // Restarted on each new deadline; launch runs until cancelled.
    LaunchedEffect(deadline) {
        state.launch(deadline)
    }
}

@Composable
private fun CountDownTitle(isWarning: Boolean, diff: String) {
    Text(
        text = diff,
        color = if (isWarning) Color.notificationError01 else Color.surfaceGray06,
        style = Typography.h4
    )
}
