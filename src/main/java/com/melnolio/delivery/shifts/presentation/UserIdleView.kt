/*
 * Renders the idle screen a user sees before starting a shift, built from Compose functions that
 * read a view model obtained through Koin. UserIdleView keeps a per-second countdown to the next
 * shift's start, and the footer button becomes enabled once that countdown reaches zero. The
 * button calls the view model's startShift, while a bottom sheet bound to the view model's
 * showStartShiftConfirmation state offers a selfie step that feeds the CameraView. The shared
 * seconds value flows down through Content and ShiftSection to CounterText, and AddressRow shows
 * the shift address with a map button when a location exists.
 */
package com.melnolio.delivery.shifts.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.camera.CameraView
import com.melnolio.delivery.model.Location
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.shifts.models.Shift
import com.melnolio.delivery.ui.component.BottomSheet
import com.melnolio.delivery.ui.component.HorizontalSpacer
import com.melnolio.delivery.ui.component.InProgress
import com.melnolio.delivery.ui.component.LocalMapSelectorContext
import com.melnolio.delivery.ui.component.LocalOpenMapDelegate
import com.melnolio.delivery.ui.component.MapSelectorButton
import com.melnolio.delivery.ui.component.MapSelectorContext
import com.melnolio.delivery.ui.component.ScrollViewWithAppBar
import com.melnolio.delivery.ui.component.ScrollViewWithAppBarButtonType
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.surfaceGray06
import com.melnolio.delivery.util.format.formatSeconds
import com.melnolio.delivery.util.time.DateTimeFormat
import com.melnolio.delivery.util.time.format
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.joda.time.Instant
import org.joda.time.Seconds
import org.koin.androidx.compose.koinViewModel

@Composable
fun UserIdleView(nextShift: Shift?, modifier: Modifier = Modifier) {
    val vm: UserIdleVM = koinViewModel()
    InProgress(vm.isLoading.value)

    // The key is a Boolean, so the tracking event fires on first composition and again only when
    // nextShift switches between null and non-null, not when one shift replaces another.
    LaunchedEffect(nextShift != null) {
        if (nextShift != null) {
            vm.trackViewScreenShiftActive()
        } else {
            vm.trackViewScreenBeforeShift()
        }
    }

    // The initial value is computed synchronously so the first frame is already correct before the
    // countdown effect runs. With no shift, Int.MAX_VALUE keeps the button disabled; a start
    // already passed gives 0; a start 90 s ahead gives 90.
    var secondsToNextShift by remember {
        mutableIntStateOf(
            when {
                nextShift == null -> Int.MAX_VALUE
                !nextShift.startAt.isAfterNow -> 0
                else -> Seconds.secondsBetween(Instant.now(), nextShift.startAt).seconds
            }
        )
    }

    // This remember has no key, so this effect is what refreshes the countdown when the shift or
    // its start time changes. Keying on the start millis restarts the loop for a new start time.
    LaunchedEffect(nextShift?.startAt?.millis) {
        if (nextShift == null) {
            secondsToNextShift = Int.MAX_VALUE
            return@LaunchedEffect
        }

        val nextShiftStart = nextShift.startAt
        // Counts down once per second until the shift starts
        while (isActive && nextShiftStart.isAfterNow) {
            // Seconds.secondsBetween truncates, so 1.4 s remaining shows as 1. The coercion covers
            // the start passing between the loop check and Instant.now().
            secondsToNextShift = Seconds.secondsBetween(Instant.now(), nextShiftStart)
                .seconds.coerceAtLeast(0)
            delay(1.seconds)
        }
        // Reached once the start is no longer in the future, which pins the value to 0 so the
        // start button enables even if the last tick showed 1.
        secondsToNextShift = 0
    }

    // derivedStateOf means readers recompose only when the Boolean flips, not on every one-second
    // tick.
    val canStartShift by remember { derivedStateOf { secondsToNextShift <= 0 } }

    val todayDisplayDate by vm.todayDisplayDate.collectAsState()
    Column(
        modifier = modifier
                .fillMaxSize()
                .safeDrawingPadding()) {
        ScrollViewWithAppBar(
            title = todayDisplayDate.resolveToString(),
            buttonType = ScrollViewWithAppBarButtonType.Menu,
            footer = {
                ShiftButton(canStartShift, vm::startShift)
            },
            content = {
                Content(nextShift = nextShift, seconds = secondsToNextShift)
            }
        )
    }
    // Keyed on the sheet flag, so the tracking event fires each time the sheet opens, not when it
    // closes.
    LaunchedEffect(vm.showStartShiftConfirmation.value) {
        if (vm.showStartShiftConfirmation.value) {
            vm.trackViewSelectListNecessariesBottomSheet()
        }
    }

    BottomSheet(value = vm.showStartShiftConfirmation) {
        // The sheet is hidden before the selfie starts, so the camera flow is not shown under an
        // open sheet.
        ShiftStartConfirmation(
            onTakeSelfie = {
                vm.showStartShiftConfirmation.value = false
                vm.trackClickToMakeSelfie()
                vm.takeSelfie()
            }
        )
    }

    // The camera UI is driven entirely by the view model's takeSelfieProcess.
    CameraView(vm.takeSelfieProcess)
}

@Composable
private fun Content(nextShift: Shift?, seconds: Int, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth().padding(top = 24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        ShiftSection(shift = nextShift, seconds = seconds,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp)
        )
    }
}

@Composable
private fun ShiftSection(shift: Shift?, seconds: Int,
                         modifier: Modifier = Modifier) {
    // A null shift shows the no-shift illustration and text instead of a countdown.
    if (shift != null) {
        Column(modifier = modifier) {
            CounterText(shift, seconds)
            // The address row is skipped when the shift has no place.
            shift.place?.let { place ->
                AddressRow(
                    modifier = Modifier.fillMaxWidth(),
                    address = place.address,
                    location = place.location,
                )
            }
        }
    } else {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            Image(
                painter = painterResource(id = com.melnolio.delivery.shifts.R.drawable.ic_no_shift),
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .align(Alignment.CenterHorizontally)
            )
            Text(
                text = stringResource(id = R.string.no_shift),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = Typography.body1
            )
        }
    }
}

@Composable
private fun ShiftButton(enabled: Boolean, onClick: () -> Unit) {
    PrimaryTextButton(
        text = stringResource(id = R.string.shift_begin),
        enabled = enabled,
        onClick = onClick
    )
}

@Composable
private fun CounterText(shift: Shift, seconds: Int, modifier: Modifier = Modifier) {
    // The countdown text is shown only while seconds is positive. Int.MAX_VALUE occurs only for a
    // null shift, and that case never reaches this function.
    val visible = 0 < seconds
    val text = when {
        // A main shift shows the countdown or a ready message. Any other shift shows the
        // countdown, or at zero a message built from its end time in TimeOnly format.
        shift.isMain -> when {
            visible -> stringResource(id = R.string.shift_time_begin_in, seconds.formatSeconds())
            else -> stringResource(id = R.string.shift_time_to_begin)
        }
        else -> when {
            visible -> stringResource(id = R.string.reserved_shift_time_begin_in, seconds.formatSeconds())
            else -> stringResource(id = R.string.reserved_shift_time_to_begin,
                DateTimeFormat.TimeOnly.format(shift.endAt)
            )
        }
    }

    Text(text = text, modifier = modifier, style = Typography.body1)
}

@Composable
private fun AddressRow(modifier: Modifier, address: String, location: Location?) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the address take the remaining width so the map button stays visible at
        // the row's end.
        Text(
            text = address,
            modifier = Modifier.weight(1f),
            color = Color.Black,
            style = Typography.subtitle1
        )

        // The spacer and map button appear only when coordinates exist. MapSelectorContext wraps
        // the button so that MapSelector can read LocalMapSelectorContext.
        if (location != null) {
            HorizontalSpacer(size = 16)
            MapSelectorContext(true) {
                MapSelector(location)
            }
        }
    }
}

@Composable
private fun ShiftStartConfirmation(modifier: Modifier = Modifier, onTakeSelfie: () -> Unit) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        Text(
            text = stringResource(id = R.string.shift_confirm_title),
            color = surfaceGray06,
            style = Typography.h4
        )
        PrimaryTextButton(
            text = stringResource(id = R.string.take_selfie),
            onClick = onTakeSelfie
        )
    }
}

@Composable
private fun MapSelector(location: Location) {
    // Both values come from composition locals provided by enclosing code, such as the
    // MapSelectorContext wrapper in AddressRow. The click passes the latitude, longitude and that
    // context to the delegate.
    val delegate = LocalOpenMapDelegate.current
    val context = LocalMapSelectorContext.current
    MapSelectorButton {
        delegate.openMap(location.latitude, location.longitude, context)
    }
}
