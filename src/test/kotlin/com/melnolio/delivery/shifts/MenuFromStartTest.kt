package com.melnolio.delivery.shifts

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import backend.CourierBackend
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import com.melnolio.delivery.data.AuthRepository
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowLooper

/** The side menu on shift, to log out. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class MenuFromStartTest : FromStart() {

    /** The next activity started with [action] (others, such as the app's permission requests, are passed over). */
    private fun startedActivity(action: String): Intent? =
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.firstOrNull { it.action == action }

    @Test
    fun menuShowsTheCourierAndItsNextShiftAndLeadsToItsActions() {
        val shift = app.backend.runningShiftInWork()
        app.launchSignedIn()
        compose.waitForText("You are on shift")
        compose.openMenu()
        compose.onNodeWithText("Ivan Petrov", useUnmergedTree = true).assertIsDisplayed()
        compose.onNodeWithText("Next shift: tomorrow", substring = true, useUnmergedTree = true).assertIsDisplayed()

        // The menu's pause button comes after the screen's, the confirmation dialog's after both.
        compose.clickText("Start break")
        compose.clickText("Start break")
        compose.waitForText("On break")
        assertEquals(CourierBackend.SHIFT_RESTING, shift.status)

        compose.openMenu()
        compose.clickText("Call supervisor", scroll = true)
        var dial: Intent? = null
        // The phone comes from the backend on OkHttp's thread; the app resumes on the main looper,
        // which only runs here while the test idles it.
        compose.waitUntil(20_000) {
            startedActivity(Intent.ACTION_DIAL).also { dial = it } != null ||
                false.also { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }
        }
        assertEquals("tel:${CourierBackend.SEEDED_SUPERVISOR_PHONE}", dial!!.dataString)

        compose.clickText("Delete account", scroll = true)
        assertEquals("https://courier.example/delete-account", startedActivity(Intent.ACTION_VIEW)!!.dataString)

        // Log out, confirmed in its dialog: the app is back at its region screen, signed out.
        compose.openMenu()
        compose.clickText("Log out", scroll = true)
        compose.clickText("Log out")
        compose.waitForText("Kazakhstan")
        assertNull(get<AuthRepository>(AuthRepository::class.java).getAccessToken())
    }
}
