/*
 * Renders one gray subtitle line that shows when the shift ends.
 */
package com.melnolio.delivery.shifts.presentation.component

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.surfaceGray06
import com.melnolio.delivery.util.time.DateTimeFormat
import com.melnolio.delivery.util.time.format
import org.joda.time.DateTime

/**
 * Shows when the current shift ends; nothing while the end time is unknown.
 */
@Composable
fun ShiftToTitle(shiftEndAt: DateTime?) {
    // A null end time emits no composable at all, so no space is reserved for it.
    if (shiftEndAt == null) return
    // The localized label and the end time, formatted as time only, are joined by a single space.
    Text(
        text = "${stringResource(R.string.shift_to_time)} ${DateTimeFormat.TimeOnly.format(shiftEndAt)}",
        color = surfaceGray06,
        style = Typography.subtitle1
    )
}
