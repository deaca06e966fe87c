/*
 * Checks the push token lifecycle. A token that arrives before login is registered with the
 * backend after login, with type "fcm" and the courier id. Logout deletes it from the backend and
 * clears the stored value.
 */
package com.melnolio.delivery.services

import backend.CourierBackend
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import com.melnolio.delivery.data.AuthRepository
import com.melnolio.delivery.data.PreferencesProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The push token from FcmService.onNewToken, registered after login and deleted on logout. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PushTokenTest : FromStart() {

    @Test
    fun newTokenIsRegisteredAfterLoginAndDeletedOnLogout() {
        // The app is launched without signing in, so the new token arrives while no courier is
        // logged in.
        app.launch()
        fcmService().onNewToken("fcm-token-1")
        runBlocking { koin<AuthRepository>().login(CourierBackend.SEEDED_PHONE, CourierBackend.SEEDED_PASSWORD) }

        // The test waits until exactly one token is registered; `singleOrNull` gives null while
        // there are none or several.
        val registered = awaitValue(what = "token registered") { app.backend.pushTokens.values.singleOrNull() }
        assertEquals(listOf("fcm-token-1", "fcm", CourierBackend.SEEDED_COURIER_ID), listOf(registered.token, registered.tokenType, registered.courierId))

        // Logout must both delete the token on the backend and clear the copy kept in preferences.
        koin<AuthRepository>().logout()
        awaitValue(what = "token deleted") { app.backend.pushTokens.isEmpty() }
        awaitValue(what = "stored token cleared") { koin<PreferencesProvider>().pushToken().get().isEmpty() }
    }
}
