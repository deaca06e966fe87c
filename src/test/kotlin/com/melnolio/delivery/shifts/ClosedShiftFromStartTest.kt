package com.melnolio.delivery.shifts

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import backend.CourierBackend
import com.melnolio.delivery.AppStart
import com.melnolio.delivery.AppTestRunner
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** A harmless mistake of job 12: closing a shift that the backend has closed already. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ClosedShiftFromStartTest {

    private val app = AppStart()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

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
