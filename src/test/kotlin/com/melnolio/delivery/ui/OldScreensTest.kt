package com.melnolio.delivery.ui

import android.provider.Settings
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import backend.CourierBackend
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import com.melnolio.delivery.R
import com.melnolio.delivery.ui.home.HomeActivity
import com.melnolio.delivery.ui.wizard.WizardActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowLooper

/**
 * The older screens of the tree, on the running app's data layer. Nothing in the running app starts
 * them, so the wizard is started on its own once App has started (MainActivity launched), and the
 * home activity from the intent the wizard sends.
 */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class OldScreensTest : FromStart() {

    @Test
    fun wizardLogsTheSeededCourierInAndHomeShowsTheCourierInItsMenu() {
        setDeviceId()
        // App runs; MainActivity's own region screen is closed, so only the wizard's shows.
        app.launch().moveToState(Lifecycle.State.DESTROYED)
        val wizard = Robolectric.buildActivity(WizardActivity::class.java).setup().get()
        compose.onNodeWithText("Kazakhstan").performClick()
        compose.waitForIdle()

        wizard.requireViewById<EditText>(R.id.login_ed).setText(CourierBackend.SEEDED_PHONE)
        wizard.requireViewById<EditText>(R.id.password).setText(CourierBackend.SEEDED_PASSWORD)
        wizard.requireViewById<TextView>(R.id.btn_login).performClick()

        val intent = waitFor { shadowOf(wizard).nextStartedActivity }
        assertEquals(HomeActivity::class.java.name, intent.component?.className)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        val name = home.requireViewById<TextView>(R.id.profile_name)
        waitFor { name.text.toString().takeIf { it.isNotEmpty() } }
        assertEquals("Ivan Petrov", name.text.toString())
    }

    // A device always has an ANDROID_ID, which the app sends at login; Robolectric's has none.
    private fun setDeviceId() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "0123456789abcdef")
    }

    private fun <T : Any> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
    }
}
