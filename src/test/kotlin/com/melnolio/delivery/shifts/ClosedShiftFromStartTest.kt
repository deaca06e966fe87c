package com.melnolio.delivery.shifts

import backend.CourierBackend
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** A harmless mistake: closing a shift that the backend has closed already. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ClosedShiftFromStartTest : FromStart() {

    @Test
    fun closingAShiftTheBackendHasClosedShowsWhyAndThePollCatchesUp() {
        val shift = app.backend.addShift(app.backend.runningShiftInWork().endedNow())
        app.launchSignedIn()
        compose.waitForText("Finish shift")

        shift.status = CourierBackend.SHIFT_CLOSED
        shift.isFinished = true
        compose.closeShiftHolding()
        compose.waitForText("The shift is already finished")
        // The next poll of the shift list drops the closed shift.
        compose.waitForText("Begin shift", timeoutMillis = 30_000)
    }
}
