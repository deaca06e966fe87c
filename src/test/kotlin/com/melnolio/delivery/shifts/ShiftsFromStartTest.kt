package com.melnolio.delivery.shifts

import android.Manifest
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.swipeRight
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import backend.CourierBackend
import com.melnolio.delivery.AppTestRunner
import com.melnolio.delivery.FromStart
import com.melnolio.delivery.shifts.data.CourierSelfiePhotoWork
import java.time.Instant
import java.util.concurrent.TimeUnit
import java.time.OffsetDateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * Waits until a node shows [text] (case ignored); prints the screens if none does. Finders of these tests
 * read the unmerged tree: merging the working screen's semantics fails on the drawer's pane title.
 */
internal fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 20_000) {
    try {
        waitUntil(timeoutMillis) { onAllNodesWithText(text, substring, true, true).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: ComposeTimeoutException) {
        println(onAllNodes(isRoot(), true).printToString(Int.MAX_VALUE))
        throw e
    }
}

/**
 * Clicks the node that shows [text] (case ignored) where more than one may, the last one by default;
 * [scroll]: scrolled to first (the menu is taller than the screen).
 */
internal fun ComposeTestRule.clickText(text: String, last: Boolean = true, scroll: Boolean = false) =
    onAllNodesWithText(text, ignoreCase = true, useUnmergedTree = true).run { if (last) onLast() else onFirst() }
        .apply { if (scroll) performScrollTo() }.performClick()

/** Opens the side menu as the courier does, with a swipe from the left. */
internal fun ComposeTestRule.openMenu() {
    onAllNodes(isRoot(), true).onFirst().performTouchInput { swipeRight() }
    waitForIdle()
}

/** The seeded shift that is running now, set in work as if the courier had started it. */
internal fun CourierBackend.runningShiftInWork(): CourierBackend.Shift =
    shifts.values.single { it.startAt.isBefore(OffsetDateTime.now()) }.apply {
        status = CourierBackend.SHIFT_WORKING
        startedAt = Instant.now()
    }

/** The idle courier starts the running shift with a selfie, which its upload work sends. */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ShiftsFromStartTest : FromStart() {

    private fun clickableIds() = compose.onAllNodes(hasClickAction(), true).fetchSemanticsNodes().map { it.id }

    /** Waits for the two clickable nodes that [known] lacks (the camera's controls), clicks one, returns both. */
    private fun clickNewControl(known: Collection<Int>, pick: (List<Int>) -> Int): List<Int> {
        compose.waitUntil(20_000) { (clickableIds() - known.toSet()).size == 2 }
        val controls = clickableIds() - known.toSet()
        val id = pick(controls)
        compose.onNode(SemanticsMatcher("node $id") { it.id == id }, true).performClick()
        return controls
    }

    @Test
    fun idleCourierStartsTheShiftWithASelfie() {
        val shift = app.backend.shifts.values.single { it.startAt.isBefore(OffsetDateTime.now()) }
        app.launchSignedIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        compose.waitForText("Time to begin the shift")
        compose.onNodeWithText(shift.address, useUnmergedTree = true).assertExists()

        compose.clickText("Begin shift")
        compose.waitForText("Take a selfie")
        val known = clickableIds()
        compose.clickText("Take a selfie")
        // The shutter, then the confirmation of the photo taken.
        val shutterAndFlip = clickNewControl(known) { it.first() }
        clickNewControl(known + shutterAndFlip) { it.last() }

        compose.waitForText("You are on shift")
        assertEquals(CourierBackend.SHIFT_WORKING, shift.status)
        // WorkManager runs the selfie's upload work, which sends the photo to the backend.
        compose.waitUntil(20_000) { shift.selfies.isNotEmpty() }
        assertEquals(CourierBackend.SEEDED_COURIER_ID, shift.selfies.single().courierId)
        val selfieWork = WorkQuery.fromTags(CourierSelfiePhotoWork::class.java.name)
        // The work's end is reported through the main thread.
        compose.waitUntil(20_000) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfos(selfieWork).get().single().state == WorkInfo.State.SUCCEEDED
        }
    }
}
