package com.melnolio.delivery.services

import backend.CourierBackend
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.data.UserIdRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** Job 31: UserController, from the app's start: the signed-in courier's language and profile. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class UserControllerTest : FromStart() {

    @Test
    @Config(qualifiers = "pt-rBR")
    fun signedInTheDeviceLanguageIsSentAndTheProfileLoaded() {
        app.launchSignedIn()
        val courier = app.backend.couriers.getValue(CourierBackend.SEEDED_COURIER_ID)
        awaitValue(what = "language sent") { courier.language == "pt-br" }
        assertEquals(CourierBackend.SEEDED_COURIER_ID, koin<UserIdRepository>().userId.value)
    }
}
