/*
 * Exercises UI building blocks on their own, with no Koin or backend: a process state that
 * suspends a caller until the UI confirms or rejects, a countdown to a deadline, a phone number
 * field and the hold-to-confirm overlay. The coroutine tests call runCurrent so that launched work
 * reaches its suspension point before anything is checked. The Compose tests use the compose rule,
 * and the last one moves its main clock by hand.
 */
package com.melnolio.delivery.ui.component

import android.app.Application
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextRange
import androidx.test.core.app.ApplicationProvider
import com.melnolio.delivery.ui.text.LocalizedString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ToolkitRulesTest {

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun processWrapperResumesItsWaiterOnce() = runTest {
        val process = processStateOf<String, Int>()
        val confirmed = async { process.waitForUI("payload") }
        // The waiter must be suspended inside waitForUI before value holds the payload.
        runCurrent()
        assertEquals("payload", process.value?.payload)
        process.confirm(1, autodismiss = false)
        process.confirm(2)
        // The waiter gets 1, so the second confirm does not change the result the first one
        // delivered.
        assertEquals(1, confirmed.await())
        assertNull(process.value)

        val rejected = async { process.waitForUI("again") }
        runCurrent()
        process.reject()
        process.reject()
        // Two rejects leave the waiter cancelled; runCurrent lets that cancellation finish before
        // the checks.
        runCurrent()
        assertTrue(rejected.isCancelled)
        assertNull(process.value)
    }

    /**
     * The countdown runs in backgroundScope, which runTest cancels at its end instead of waiting
     * for it; runCurrent lets the first values be set.
     */
    private fun TestScope.countDownTo(deadline: DateTime) = CountDownState().also { state ->
        backgroundScope.launch { state.launch(deadline) }
        runCurrent()
    }

    @Test
    fun countDownWarnsInTheLastFiveMinutesAndTurnsLateAfterTheDeadline() = runTest {
        val context = ApplicationProvider.getApplicationContext<Application>()

        // 330.9 s left is above five minutes, so there is no warning, and it shows as 05:30: the
        // extra 900 ms keeps a little elapsed time from dropping it below that.
        val early = countDownTo(DateTime.now().plusSeconds(330).plusMillis(900))
        assertFalse(early.isWarning.value)
        assertFalse(early.isLate.value)
        assertEquals("05:30", early.diffString.value.resolveToString(context))

        // 270.9 s left falls inside the last five minutes, so the warning is on while the deadline
        // is not yet passed.
        val warning = countDownTo(DateTime.now().plusSeconds(270).plusMillis(900))
        assertTrue(warning.isWarning.value)
        assertFalse(warning.isLate.value)
        assertEquals("04:30", warning.shortDiffString.value)

        // A deadline 120 s ago sets both flags and shows as "Late by 02:00".
        val late = countDownTo(DateTime.now().minusSeconds(120))
        assertTrue(late.isWarning.value)
        assertTrue(late.isLate.value)
        assertEquals("Late by 02:00", late.diffString.value.resolveToString(context))
        assertEquals("02:00", late.shortDiffString.value)
    }

    @Test
    fun phoneNumberFieldKeepsDigitsAfterAPlusAndShowsThemFormatted() {
        lateinit var state: PhoneNumberFieldState
        compose.setContent {
            state = rememberPhoneNumberFieldState("kz")
            PhoneNumberField(state, Modifier.testTag("phone"))
        }
        val field = compose.onNodeWithTag("phone")
        // Before any input, the "kz" state already holds this prefix.
        assertEquals("+7", state.text.toString())

        field.performTextClearance()
        field.performTextInput("\uFF17(701) 123-45-67")
        compose.waitForIdle()
        // The escaped first character is kept as the digit after the plus, while brackets, spaces
        // and dashes are dropped.
        assertEquals("+77011234567", state.text.toString())
        assertTrue(state.isValid.value)
        val shown = field.fetchSemanticsNode().config
        assertEquals("+7 701 123 4567", shown[SemanticsProperties.EditableText].text)
        // 15 is the length of the formatted text, so the cursor sits at its end.
        assertEquals(TextRange(15), shown[SemanticsProperties.TextSelectionRange])

        // A cursor after "+770112" in the number is shown after "+7 701 12".
        state.textFieldState.edit { selection = TextRange(7) }
        compose.waitForIdle()
        // The two spaces inserted before that point move offset 7 to 9.
        assertEquals(TextRange(9), field.fetchSemanticsNode().config[SemanticsProperties.TextSelectionRange])
    }

    @Test
    fun holdToConfirmConfirmsOnlyAfterAFullHold() {
        val process = processStateOf<HoldToConfirmSpec, Unit>()
        // Unconfined runs waitForUI at once on this thread, so the process holds its spec before
        // setContent composes the overlay.
        val waiter = CoroutineScope(Dispatchers.Unconfined).async {
            process.waitForUI(HoldToConfirmSpec(LocalizedString.raw("Accept?"), LocalizedString.raw("Hold")))
        }
        compose.setContent { HoldToConfirm(process) }
        compose.waitForIdle()
        // With auto-advance off, only advanceTimeBy moves the clock, so the hold durations below
        // are exact.
        compose.mainClock.autoAdvance = false
        // The label is matched in capitals while the spec says "Hold", so the overlay shows it
        // uppercased.
        val button = compose.onAllNodesWithText("HOLD").onFirst()

        button.performTouchInput { down(center) }
        compose.mainClock.advanceTimeBy(700)
        button.performTouchInput { up() }
        compose.mainClock.advanceTimeBy(2000)
        // Released after 700 ms, the hold does not confirm even after another 2000 ms: the waiter
        // is still active and the overlay still shown.
        assertTrue(waiter.isActive)
        assertNotNull(process.value)

        button.performTouchInput { down(center) }
        compose.mainClock.advanceTimeBy(1700)
        // A 1700 ms hold completes the waiter without cancelling it, so a full hold lies between
        // 700 and 1700 ms.
        assertTrue(waiter.isCompleted && !waiter.isCancelled)
        assertNull(process.value)
    }
}
