package com.melnolio.delivery.services

import backend.CourierBackend
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import com.melnolio.delivery.data.AuthRepository
import com.melnolio.delivery.data.UserStatus
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowLog

/** An analytics event of the app reaches its Firebase provider (FirebaseAnalyticsProvider), from the app's start. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class AnalyticsTest : FromStart() {

    @Test
    fun documentsScreenEventReachesTheFirebaseProvider() {
        // A courier asked for more documents: the app reports that it showed the documents screen.
        app.backend.couriers.getValue(CourierBackend.SEEDED_COURIER_ID).statusId = UserStatus.DATA_FILL_WAITING.value
        app.launch()
        runBlocking { koin<AuthRepository>().login(CourierBackend.SEEDED_PHONE, CourierBackend.SEEDED_PASSWORD) }
        // The provider logs each event it hands to Firebase Analytics (Timber, development mode).
        awaitValue(what = "event posted") { ShadowLog.getLogsForTag("ANALYTICS").any { it.msg == "document_screen_result" } }
    }
}
