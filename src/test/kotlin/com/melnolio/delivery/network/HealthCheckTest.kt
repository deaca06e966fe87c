/*
 * Checks the offline switch from the app's launch. With the backend shut down,
 * HealthStatusObserver must report offline and the offline bar must show; restarting the backend
 * must flip both back.
 */
package com.melnolio.delivery.network

import android.content.Context
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.FromStart
import com.melnolio.delivery.services.awaitValue
import com.melnolio.delivery.services.koin
import java.net.URI
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The online / offline health check and the offline bar, from the app's start. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class HealthCheckTest : FromStart() {

    @Test
    fun failingRequestsTurnTheAppOfflineUntilTheHealthEndpointAnswersAgain() {
        app.launchSignedIn()
        val health = koin<HealthStatusObserver>()
        val offlineBar = ApplicationProvider.getApplicationContext<Context>().getString(R.string.no_internet_offline_mode_notification)
        // Matches the resource string exactly in the unmerged tree.
        fun barShown() = compose.onAllNodesWithText(offlineBar, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

        app.backend.shutdown()
        // The shifts poll (every 10 s) fails to connect.
        awaitValue(30, "offline") { !health.isOnline.value && barShown() }

        // The backend restarts on the port taken from baseUrl, so the address the app already uses
        // answers again.
        app.backend.start(URI(app.baseUrl).port)
        awaitValue(30, "online again") { health.isOnline.value && !barShown() }
    }
}
