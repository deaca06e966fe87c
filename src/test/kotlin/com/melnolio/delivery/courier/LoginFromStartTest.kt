/*
 * Drives the launched app from a fresh device through the region screen, back and forward again,
 * the support link, and two login attempts against the app's backend. Screen texts are found
 * through resource ids. The Koin-held PreferencesProvider and AuthRepository are read to check the
 * stored region and tokens.
 */
package com.melnolio.delivery.courier

import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import backend.CourierBackend
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import com.melnolio.delivery.data.AuthRepository
import com.melnolio.delivery.data.PreferencesProvider
import com.melnolio.delivery.data.Region
import com.melnolio.delivery.resources.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** From the app's start on a fresh device: region, support e-mail, login. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class LoginFromStartTest : FromStart() {

    @Test
    fun regionThenBackThenSupportThenLoginWithAWrongThenTheRightPassword() {
        app.launch()
        // Choosing a region opens the login screen; waiting for its text makes the next steps act
        // on that screen.
        compose.click(text(R.string.kazakhstan))
        compose.waitFor(text(R.string.wizard_login_courier))

        // The back arrow (an 18 dp icon in the top-left corner) leads back to the regions.
        val arrowSize = with(compose.density) { 18.dp.roundToPx() }
        // The icon has no text, so it is found as the clickable node exactly arrowSize by
        // arrowSize pixels; if more than one node matched, onNode would fail.
        compose.onNode(hasClickAction() and SemanticsMatcher("$arrowSize px square") { it.size == IntSize(arrowSize, arrowSize) }, useUnmergedTree = true).performClick()
        // Waits until no node with the login text remains, which shows the screen was popped.
        compose.await("login screen closed") { compose.onAllNodesWithText(text(R.string.wizard_login_courier), ignoreCase = true, useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }
        compose.click(text(R.string.kazakhstan))
        compose.waitFor(text(R.string.wizard_login_courier))
        // The region is stored when chosen; this checks the value after the second choice.
        assertEquals(Region.Kazakhstan, koin(PreferencesProvider::class).region)

        // "Contact support" opens the chooser of e-mail apps with a message to support.
        compose.onNodeWithText(text(R.string.cannot_enter_link), substring = true, useUnmergedTree = true).onChildren().filterToOne(hasClickAction()).performClick()
        // Robolectric records the started intent instead of opening an app: a chooser that wraps
        // an ACTION_SEND to the support address.
        val chooser = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val email = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, email.action)
        assertArrayEquals(arrayOf("help@mail.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))

        // Phone and password are the last two text fields on screen; replacement clears any text
        // the phone field already shows.
        val (phone, password) = compose.fields(2)
        phone.performTextReplacement(CourierBackend.SEEDED_PHONE)
        password.performTextInput("wrong-password")
        compose.click(text(R.string.wizard_login_action_enter))
        compose.waitFor(text(R.string.incorrect_login_input))
        // A failed login stores no access token.
        assertNull(koin(AuthRepository::class).getAccessToken())

        password.performTextReplacement(CourierBackend.SEEDED_PASSWORD)
        compose.click(text(R.string.wizard_login_action_enter))
        // The seeded courier works with a schedule: once the profile is fetched, the app shows the working part.
        compose.waitFor(text(R.string.call_supervisor))
        // The token's deviceId on the backend must equal the device's ANDROID_ID, which shows the
        // login sent it.
        val deviceId = Settings.Secure.getString(ApplicationProvider.getApplicationContext<android.app.Application>().contentResolver, Settings.Secure.ANDROID_ID)
        assertEquals(deviceId, app.backend.tokens.getValue(koin(AuthRepository::class).getAccessToken()!!).deviceId)
    }
}
