package com.melnolio.delivery.courier

import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import com.melnolio.delivery.data.AuthRepository
import com.melnolio.delivery.data.ProfileRepository
import java.security.Security
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** From the app's start: the HTTP client renews an expired session without the courier. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class TokenRefreshFromStartTest : FromStart() {

    @Test
    fun anExpiredTokenIsRefreshedThenARejectedRefreshLogsInAgain() {
        Security.addProvider(AndroidKeyStoreStandIn())
        app.launchSignedIn()
        val auth = koin(AuthRepository::class)
        val first = auth.getAccessToken()!!
        app.backend.expireAccessTokens()
        runBlocking { koin(ProfileRepository::class).updateProfile() }
        // The stored token is read as the preferences tell of its change, on the main thread.
        compose.await("token refreshed") { auth.getAccessToken() != first }
        val second = auth.getAccessToken()!!
        // Renewed with the refresh token, which the backend takes once.
        assertEquals(1, app.backend.tokens.values.count { it.refresh && it.revoked })

        // A refresh token the backend no longer takes: the app logs in again with the stored credentials.
        app.backend.tokens.values.forEach { it.revoked = true }
        runBlocking { koin(ProfileRepository::class).updateProfile() }
        compose.await("logged in again") { auth.getAccessToken() != second }
        val third = auth.getAccessToken()!!
        assertFalse(app.backend.tokens.getValue(third).revoked)
    }
}
