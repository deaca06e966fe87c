package com.melnolio.delivery.courier

import backend.CourierBackend
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import com.melnolio.delivery.data.ProfileRepository
import com.melnolio.delivery.resources.R
import java.time.OffsetDateTime
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** From the app's start: the screen each profile status leads to. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ModerationFromStartTest : FromStart() {

    @Test
    fun eachProfileStatusShowsItsScreen() {
        app.backend.meetings += CourierBackend.Meeting("m1", CourierBackend.SEEDED_COURIER_ID, OffsetDateTime.now().plusDays(2), "Office, 5")
        app.launchSignedIn()
        val courier = app.backend.couriers.getValue(CourierBackend.SEEDED_COURIER_ID)
        // Each status differs in its screen from the one before it.
        val expected = listOf(
            8 to R.string.blocked_title_text,
            29 to R.string.app_not_approved_desc,
            6 to R.string.blocked_title_text,
            40 to R.string.whole_data_sent_text,
            CourierBackend.STATUS_INTERVIEW_WAITING to R.string.data_sent_text,
            70 to R.string.call_supervisor,
            999 to R.string.unknown_title_text,
            21 to R.string.interview_waiting_text,
        )
        for ((status, shown) in expected) {
            courier.statusId = status
            // As the app's profile refresh does.
            runBlocking { koin(ProfileRepository::class).updateProfile() }
            compose.waitFor(text(shown), substring = true)
        }
        // An invited courier is shown the place of the interview, polled from the backend.
        compose.waitFor("Office, 5", substring = true)
    }
}
