/*
 * Shows a toolbar indicator, a tinted geo icon with a caption, telling whether the device has a
 * usable location. A coroutine started once re-checks the injected LocationService every three
 * seconds and stores the verdict in remembered state. Each change recomposes the row with the
 * success or error color and the matching string.
 */
package com.melnolio.delivery.ui.basecomposeviews.toolbar.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.R.drawable
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.location.LocationService
import com.melnolio.delivery.location.lastLocationOrNull
import com.melnolio.delivery.ui.theme.notificationError01
import com.melnolio.delivery.ui.theme.notificationSuccess01
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.util.location.elapsedRealtimeAge
import kotlinx.coroutines.delay
import org.koin.compose.koinInject
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

@Composable
fun Geolocation() {
    val service = koinInject<LocationService>()
    // Starts false, so the "not detected" look shows until the first check finishes.
    var isLocationDetermined by remember { mutableStateOf(false) }

    // The Unit key launches the loop once on entering composition. Leaving composition cancels it
    // at the cancellable delay, so the endless loop never leaks.
    LaunchedEffect(Unit) {
        // Poll: location counts as determined while access is fine and the last fix is fresh.
        while (true) {
            val isFine = service.state.value is LocationService.State.Fine
            val location = service.lastLocationOrNull()
            // A missing fix maps to INFINITE so the freshness check fails without a separate null
            // branch. A fix 2 minutes old passes; one 3 minutes or older fails, because the
            // comparison is strict.
            val lastLocationAge = location?.elapsedRealtimeAge ?: Duration.INFINITE
            isLocationDetermined = isFine && lastLocationAge < 3.minutes
            // Each check is a one-off snapshot, so the label can trail real changes by up to this
            // delay.
            delay(3.seconds)
        }
    }

    val (color, text) = when (isLocationDetermined) {
        true -> notificationSuccess01 to stringResource(R.string.location_detected)
        false -> notificationError01 to stringResource(R.string.location_not_detected)
    }

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The null description leaves the icon to screen readers as decoration; the Text carries
        // the status.
        Image(
            painter = painterResource(drawable.ic_geo),
            contentDescription = null,
            colorFilter = ColorFilter.tint(color),
        )

        Text(
            text = text,
            color = color,
            style = Typography.caption,
        )
    }
}
