package com.melnolio.delivery.services

import backend.CourierBackend
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import com.melnolio.delivery.data.UserIdRepository
import com.melnolio.delivery.data.UserStatus
import com.melnolio.delivery.ui.AppRootVM
import com.melnolio.delivery.ui.AppState
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowLooper

/** UserController, from the app's start: the signed-in courier's language and profile, refreshed on its period. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class UserControllerTest : FromStart() {

    @Test
    @Config(qualifiers = "pt-rBR")
    fun signedInTheDeviceLanguageIsSentAndTheProfileRefreshedOnItsPeriod() {
        app.launchSignedIn()
        val courier = app.backend.couriers.getValue(CourierBackend.SEEDED_COURIER_ID)
        awaitValue(what = "language sent") { courier.language == "pt-br" }
        assertEquals(CourierBackend.SEEDED_COURIER_ID, koin<UserIdRepository>().userId.value)

        // The profile is fetched again on its period (5 minutes in a release build): a status set
        // on the backend meanwhile (documents asked for) takes the app to its moderation state.
        // Waited in real time, with the device's clock kept in step (run ahead, the app's own polling
        // would fill the heap).
        courier.statusId = UserStatus.DATA_FILL_WAITING.value
        val end = System.currentTimeMillis() + 6 * 60_000
        while (koin<AppRootVM>().appState.value !is AppState.Moderation) {
            check(System.currentTimeMillis() < end) { "profile not refreshed" }
            Thread.sleep(1_000)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
    }
}
