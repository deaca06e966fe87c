package com.melnolio.delivery.courier

import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import org.koin.java.KoinJavaComponent
import org.robolectric.shadows.ShadowLooper

// Helpers of the tests that drive the running app's screens (auth and dev menu).

internal fun text(id: Int): String = ApplicationProvider.getApplicationContext<Context>().getString(id)

/** The running app's Koin object. */
internal fun <T : Any> koin(type: KClass<T>): T = KoinJavaComponent.get(type.java)

/** Runs the app, the main looper's time included, until [condition] holds; prints the screen if it never does. */
internal fun ComposeTestRule.await(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out: $what\n" + onAllNodes(isRoot(), useUnmergedTree = true).printToString(Int.MAX_VALUE) }
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        Thread.sleep(10)
    }
}

/**
 * Texts are looked up in the unmerged tree (a navigation stack's screen merges into one node) and ignoring
 * case (buttons show their text in capitals).
 */
internal fun ComposeTestRule.waitFor(text: String, substring: Boolean = false) =
    await(text) { onAllNodesWithText(text, substring, ignoreCase = true, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

/** Clicks the last node showing [text]: that of the screen on top (a screen's title may repeat its button's text). */
internal fun ComposeTestRule.click(text: String) = onAllNodesWithText(text, ignoreCase = true, useUnmergedTree = true).onLast().performClick()

/** The last [count] text fields: those of the screen on top of the navigation stack. */
internal fun ComposeTestRule.fields(count: Int): List<SemanticsNodeInteraction> = onAllNodes(hasSetTextAction(), useUnmergedTree = true).let { all ->
    val size = all.fetchSemanticsNodes().size
    (size - count until size).map { all[it] }
}
