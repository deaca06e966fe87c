package com.melnolio.delivery.dev

import android.content.ClipboardManager
import android.os.Process
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import backend.CourierBackend
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.courier.click
import com.melnolio.delivery.courier.koin
import com.melnolio.delivery.courier.waitFor
import com.melnolio.delivery.data.ProfileRepository
import com.melnolio.delivery.dev.restart.RestartAppActivity
import com.melnolio.delivery.services.StageService
import com.melnolio.delivery.services.push.FcmService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** From the app's start: the dev menu of a development build. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class DevMenuFromStartTest : FromStart() {

    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    private fun clip() = context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()

    /** Adds a new dynamic host in the open environment dialog. */
    private fun add(typed: String) {
        compose.click("new dynamic")
        compose.onNode(hasSetTextAction() and hasText("backend-idd-.internal.dev.example"), useUnmergedTree = true).performTextReplacement(typed)
        compose.onNode(hasSetTextAction() and hasText(typed), useUnmergedTree = true).performImeAction()
    }

    @Test
    fun labelCopiesEnvironmentNetworkLogAndRestart() {
        app.launchSignedIn()
        // The push service hands the app its token, as Firebase does.
        Robolectric.buildService(FcmService::class.java).create().get().onNewToken("fcm-token-1")
        val version = koin(AppConfig::class).run { "$versionName ($versionCode)" }
        // The label names the version and the stage; tapping it opens the menu.
        compose.click("$version @ dynamic")
        compose.waitFor("Copy user id")

        compose.click("Copy user id")
        assertEquals(CourierBackend.SEEDED_COURIER_ID, clip())
        compose.click("Copy Push Token")
        assertEquals("fcm-token-1", clip())

        // A task number becomes the task's host, listed by its task.
        compose.click("Environment")
        add("1234")
        compose.waitFor("idd-1234")
        // A dynamic host given in full, the setting that points the app at a local backend: here the same
        // backend's state served at a second address.
        val other = CourierBackend().apply { tokens.putAll(app.backend.tokens) }
        val otherUrl = other.start()
        add(otherUrl)
        compose.click(otherUrl)
        assertEquals(otherUrl, koin(StageService::class).currentBackend())
        runBlocking { koin(ProfileRepository::class).merchantCities() }

        // The log lists the app's requests, now to the other address.
        compose.click("Network log")
        compose.waitFor("$otherUrl${CourierBackend.CITIES_PATH}", substring = true)
        other.shutdown()

        compose.click("Restart app")
        val restart = shadowOf(context).nextStartedActivity
        assertEquals(RestartAppActivity::class.java.name, restart.component!!.className)
        assertEquals(Process.myPid(), restart.getIntExtra("main_pid", -1))
    }
}
