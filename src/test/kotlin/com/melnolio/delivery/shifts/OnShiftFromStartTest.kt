package com.melnolio.delivery.shifts

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTouchInput
import backend.CourierBackend
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import java.time.OffsetDateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** Closes the shift on the hold-to-confirm overlay, holding its button until it fills. */
internal fun ComposeTestRule.closeShiftHolding() {
    clickText("Finish shift")
    waitForText("Close the shift?")
    val holds = onAllNodesWithText("Press and hold", ignoreCase = true, useUnmergedTree = true)
    holds.onFirst().performTouchInput { down(center) }
    mainClock.advanceTimeBy(2_000)
    // The overlay closes once the hold confirms; the finger then lifts from nothing.
    if (holds.fetchSemanticsNodes().isNotEmpty()) holds.onFirst().performTouchInput { up() }
}

/** The same shift (id, state) with its hours ended a minute ago. */
internal fun CourierBackend.Shift.endedNow() = CourierBackend.Shift(
    id, courierId, startAt, OffsetDateTime.now().minusMinutes(1), number, isMain, type, address, latitude, longitude,
    areaId, areaName, status, isAccepted, isFinished, startedAt,
)

/** On shift, a break and its end; the shift's end seen by polling, then the shift closed. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class OnShiftFromStartTest : FromStart() {

    @Test
    fun onShiftTheCourierTakesABreakAndClosesTheShiftOnceItEnds() {
        val shift = app.backend.runningShiftInWork()
        app.launchSignedIn()
        compose.waitForText("You are on shift")

        // The screen's button comes before the menu's, the confirmation dialog's after both.
        compose.clickText("Start break", last = false)
        compose.clickText("Start break")
        compose.waitForText("On break")
        assertEquals(CourierBackend.SHIFT_RESTING, shift.status)

        compose.clickText("End break", last = false)
        compose.waitForText("You are on shift")
        assertEquals(CourierBackend.SHIFT_WORKING, shift.status)

        // The shift's hours run out; the app sees it at its next poll of the shift list.
        val ended = app.backend.addShift(shift.endedNow())
        compose.waitForText("Finish shift", timeoutMillis = 30_000)
        compose.closeShiftHolding()
        compose.waitUntil(20_000) { ended.isFinished }
        assertEquals(CourierBackend.SHIFT_CLOSED, ended.status)
        compose.waitForText("Begin shift")
    }
}
