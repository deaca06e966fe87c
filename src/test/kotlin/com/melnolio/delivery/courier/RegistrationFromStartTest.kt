/*
 * Walks a fresh device through region choice, the become-courier form, phone code confirmation,
 * logout and leaving the app. After each step it checks the backend's records directly: its
 * registrations, the phone code it issued, its tokens and its couriers by phone.
 */
package com.melnolio.delivery.courier

import android.provider.Settings
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import com.melnolio.delivery.data.AuthRepository
import com.melnolio.delivery.resources.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** From the app's start on a fresh device: registration, phone code, log out, exit. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class RegistrationFromStartTest : FromStart() {

    @Test
    fun registrationWithAWrongThenTheRightCodeThenLogoutAndExit() {
        val backend = app.backend
        val phone = "+77011234567"
        app.launch()
        compose.click(text(R.string.kazakhstan))
        compose.waitFor(text(R.string.wizard_login_courier))
        compose.click(text(R.string.wizard_login_courier))
        compose.waitFor(text(R.string.become_courier_toolbar_title))
        // The form's last three text fields, in on-screen order: name, surname, phone.
        val (name, surname, phoneField) = compose.fields(3)
        // The extra spaces are expected to be trimmed and collapsed, leaving one space between
        // words in the stored registration.
        name.performTextInput("  Aigerim   Sara ")
        surname.performTextInput("Nurlanova")
        phoneField.performTextReplacement(phone)
        compose.click(text(R.string.hint_city))
        compose.waitFor("Saint Petersburg")
        compose.click("Saint Petersburg")
        // Both toggles, the first two on screen, are scrolled into view and switched on before
        // Continue.
        compose.onAllNodes(isToggleable(), useUnmergedTree = true).run { get(0).performScrollTo().performClick(); get(1).performScrollTo().performClick() }
        compose.click(text(R.string.common_continue))
        compose.waitFor(text(R.string.verify_phone_number_toolbar_title))
        val deviceId = Settings.Secure.getString(ApplicationProvider.getApplicationContext<android.app.Application>().contentResolver, Settings.Secure.ANDROID_ID)
        // Picking Saint Petersburg is expected to send city id 2, along with the trimmed name, the
        // phone and the device's ANDROID_ID.
        assertEquals(listOf("Aigerim Sara", "Nurlanova", 2, phone, deviceId),
            backend.registrations.single().run { listOf(firstName, lastName, cityId, this.phone, this.deviceId) })

        // The code the backend issued for this phone; it must have at least four digits for the
        // four cells.
        val code = backend.phoneCode(phone)!!
        val cells = compose.fields(4)
        // Each cell gets a digit that differs from the real one: 1 where the code has 0, otherwise
        // 0. For example, code 4071 is typed as 0100.
        cells.forEachIndexed { i, cell -> cell.performTextInput(if (code[i] == '0') "1" else "0") }
        compose.click(text(R.string.confirm_string))
        // A wrong code shows both the backend's message and the generic error text.
        compose.waitFor("Wrong code")
        compose.waitFor(text(R.string.app_error))
        cells.forEach { it.performTextClearance() }
        cells.forEachIndexed { i, cell -> cell.performTextInput(code[i].toString()) }
        compose.click(text(R.string.confirm_string))
        // A newly registered courier waits for the interview invitation.
        compose.waitFor(text(R.string.data_sent))
        val access = koin(AuthRepository::class).getAccessToken()!!
        assertEquals(backend.courierByPhone(phone)!!.id, backend.tokens.getValue(access).courierId)
        // A confirmed code is consumed, so the backend no longer holds one for this phone.
        assertNull(backend.phoneCode(phone))

        compose.click(text(R.string.logout))
        compose.click(text(R.string.exit))
        compose.waitFor(text(R.string.kazakhstan))
        // Logout clears the access token stored on the device.
        assertNull(koin(AuthRepository::class).getAccessToken())
        // The device is deleted on the backend: the session's tokens no longer work.
        compose.await("device deleted") { backend.tokens.getValue(access).revoked }

        // Back on the root asks before leaving the app.
        app.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // Pressing back on the root shows the exit question; confirming it finishes the activity.
        compose.waitFor(text(R.string.are_you_sure_you_want_to_exit))
        compose.click(text(R.string.exit))
        app.scenario.onActivity { assertTrue(it.isFinishing) }
    }
}
