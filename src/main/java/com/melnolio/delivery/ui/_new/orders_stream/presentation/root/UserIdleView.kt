/*
 * Renders the idle screen for when no shift is running. It shows either a countdown to the given
 * next shift, with its address and map selector, or an image and text saying there is no shift.
 * UserIdleView gets UserIdleVM from Koin and keeps a seconds-until-start state that a coroutine
 * refreshes once per second. The start button is enabled only when that value reaches zero, and
 * tapping it calls startShift on the view model. The view model's showStartShiftConfirmation flag
 * opens a bottom sheet, whose selfie button closes the sheet, records a tracking event and calls
 * takeSelfie on the delegate read from LocalUserIdleViewDelegate.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.model.Location
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.shifts.models.Shift
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.ScrollViewWithAppBar
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.ScrollViewWithAppBarButtonType
import com.melnolio.delivery.ui._new.orders_stream.types.DateTimeFormat
import com.melnolio.delivery.ui._new.orders_stream.types.format
import com.melnolio.delivery.ui._new.views.MapSelector
import com.melnolio.delivery.ui._new.views.MapSelectorContext
import com.melnolio.delivery.ui.component.BottomSheet
import com.melnolio.delivery.ui.component.HorizontalSpacer
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import com.melnolio.delivery.ui.order.OpenMapFeatureContext
import com.melnolio.delivery.ui.theme.surfaceGray06
import com.melnolio.delivery.ui.theme.typography
import com.melnolio.delivery.utils.formatSeconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.joda.time.Instant
import org.joda.time.Seconds
import org.koin.androidx.compose.koinViewModel

/**
 * Callers must provide a delegate through a CompositionLocalProvider above UserIdleView; otherwise
 * the NotImplemented default is what takeSelfie reaches.
 */
val LocalUserIdleViewDelegate = staticCompositionLocalOf<UserIdleViewDelegate> { UserIdleViewDelegate.NotImplemented }

@Composable
fun UserIdleView(
    nextShift: Shift?,
    modifier: Modifier = Modifier,
) {
    val viewModel: UserIdleVM = koinViewModel<UserIdleVM>()

    // Keyed on whether a shift exists, not on the shift itself, so a screen-view event fires once
    // per switch between the two states rather than for every new shift object.
    LaunchedEffect(nextShift != null) {
        if (nextShift != null) {
            viewModel.trackViewScreenShiftActive()
        } else {
            viewModel.trackViewScreenBeforeShift()
        }
    }

    // Int.MAX_VALUE stands for no shift and keeps the start button disabled. The value is computed
    // only on the first composition, because remember has no keys; later shift changes are handled
    // by the effect below. For example, a start 90 seconds ahead gives 90, and a start already
    // past gives 0.
    val secondsUntil = remember {
        mutableIntStateOf((nextShift?.let {
            if (it.startAt.isAfterNow) {
                Seconds.secondsBetween(Instant.now(), it.startAt).seconds
            } else {
                0
            }
        }) ?: Int.MAX_VALUE)
    }

    // Counts down once per second until the shift start time is reached
    LaunchedEffect(key1 = nextShift?.startAt?.millis) {
        // If the shift disappears after one was shown, this resets the countdown so the button
        // disables again.
        if (nextShift == null) {
            secondsUntil.intValue = Int.MAX_VALUE
            return@LaunchedEffect
        }

        with(nextShift.startAt) {
            // Each tick recomputes the value from the clock instead of decrementing, so time lost
            // in delay does not pile up. coerceAtLeast covers startAt passing between the
            // isAfterNow check and the subtraction.
            while (isActive && isAfterNow) {
                secondsUntil.intValue = Seconds.secondsBetween(Instant.now(), this).seconds.coerceAtLeast(minimumValue = 0)
                delay(duration = 1.toDuration(DurationUnit.SECONDS))
            }

            // Reached when the start time has passed, including when it was already past at
            // launch, which enables the start button.
            secondsUntil.intValue = 0
        }
    }

    // derivedStateOf makes readers recompose only when the boolean flips, not on every one-second
    // tick.
    val canStartShift = remember {
        derivedStateOf { secondsUntil.intValue <= 0 }
    }

    val todayDisplayDate = viewModel.todayDisplayDate.collectAsState()

    // Read during composition so the bottom-sheet click lambda below can capture the provided
    // delegate.
    val delegate = LocalUserIdleViewDelegate.current

    Column(modifier.fillMaxSize()) {
        ScrollViewWithAppBar(
            screenTitle = todayDisplayDate.value.resolveToString(),
            screenHeader = null,
            buttonType = ScrollViewWithAppBarButtonType.Menu,
            disclaimer = {},
            footer = {
                ShiftButton(
                    enabled = canStartShift.value,
                    onClick = viewModel::startShift
                )
            }
        ) {
            // Reading intValue here recomposes this content lambda every second while the
            // countdown runs.
            Content(
                nextShift = nextShift,
                secondsToNextShift = secondsUntil.intValue,
            )
        }
    }

    // Keyed on the flag's value, so the tracking event fires each time the sheet becomes visible
    // and not again while it stays open.
    LaunchedEffect(viewModel.showStartShiftConfirmation.value) {
        if (viewModel.showStartShiftConfirmation.value) {
            viewModel.trackViewSelectListNecessariesBottomSheet()
        }
    }

    // The MutableState itself is passed in, so both the sheet and the click handler below can
    // change visibility. Inside the handler, the sheet is hidden before the click is tracked and
    // the delegate is called.
    BottomSheet(isVisible = viewModel.showStartShiftConfirmation) {
        ShiftStartConfirmation {
            viewModel.showStartShiftConfirmation.value = false
            viewModel.trackClickToMakeSelfie()
            delegate.takeSelfie()
        }
    }
}

@Composable
private fun Content(
    nextShift: Shift?,
    secondsToNextShift: Int,
    modifier: Modifier = Modifier
) {
    // Puts 24dp of space above the shift section; spacedBy only matters if more children are
    // added.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        ShiftSection(
            nextShift = nextShift,
            secondsToNextShift = secondsToNextShift,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
        )
    }
}

@Composable
private fun ShiftSection(
    nextShift: Shift?,
    secondsToNextShift: Int,
    modifier: Modifier = Modifier
) {
    // With a shift, this shows the countdown text and, if the shift has a place, its address row.
    // Without one, it shows a centred image and a no-shift message.
    if (nextShift != null) {
        Column(modifier) {
            CounterText(nextShift = nextShift, secondsToNextShift = secondsToNextShift)

            nextShift.place?.let {
                AddressRow(
                    modifier = Modifier.fillMaxWidth(),
                    address = it.address,
                    location = it.location
                )
            }
        }
    } else {
        Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(24.dp)) {
            Image(
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .align(alignment = Alignment.CenterHorizontally),
                painter = painterResource(id = com.melnolio.delivery.R.drawable.ic_no_shift),
                contentDescription = null
            )

            Text(
                modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
                text = stringResource(R.string.no_shift),
                style = typography.body1
            )
        }
    }
}

@Composable
private fun ShiftButton(
    enabled: Boolean,
    onClick: () -> Unit
) {
    PrimaryTextButton(
        text = stringResource(R.string.shift_begin),
        enabled = enabled,
        onClick = onClick
    )
}

@Composable
private fun CounterText(
    nextShift: Shift,
    secondsToNextShift: Int,
    modifier: Modifier = Modifier
) {
    // Chooses among four strings: main or reserve shift, and counting down (>0) or start reached
    // (0). formatSeconds receives the whole remaining count.
    val text = if (nextShift.isMain()) {
        if (secondsToNextShift > 0) {
            stringResource(
                R.string.shift_time_begin_in,
                formatSeconds(secondsToNextShift)
            )
        } else {
            stringResource(R.string.shift_time_to_begin)
        }
    } else {
        if (secondsToNextShift > 0) {
            stringResource(
                R.string.reserved_shift_time_begin_in,
                formatSeconds(secondsToNextShift)
            )
        } else {
            // Once a reserve shift has started, the text shows the shift's end time rather than a
            // countdown.
            stringResource(
                R.string.reserved_shift_time_to_begin,
                DateTimeFormat.TimeOnly.format(nextShift.endAt)
            )
        }
    }

    Text(
        modifier = modifier,
        text = text,
        style = typography.body1
    )
}

@Composable
private fun AddressRow(
    modifier: Modifier,
    address: String,
    location: Location?
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f lets the address take the remaining width and wrap, leaving room for the map
        // selector at the end.
        Text(
            modifier = Modifier.weight(1f),
            text = address,
            style = typography.subtitle1,
            color = Color.Black
        )

        if (location != null) {
            HorizontalSpacer(width = 16)

            // The startShift context is passed to the map selector wrapped inside it.
            MapSelectorContext(OpenMapFeatureContext.startShift) {
                MapSelector(location = location)
            }
        }
    }
}

@Composable
private fun ShiftStartConfirmation(
    modifier: Modifier = Modifier,
    onTakeSelfieClick: () -> Unit
) {
    // Holds the confirmation title and the take-selfie button; onTakeSelfieClick carries out the
    // close, track and delegate steps set up in UserIdleView.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        Text(
            text = stringResource(id = R.string.shift_confirm_title),
            style = typography.h4,
            color = surfaceGray06
        )

        PrimaryTextButton(
            text = stringResource(id = R.string.take_selfie),
            onClick = onTakeSelfieClick
        )
    }
}
