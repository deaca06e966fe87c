package com.melnolio.delivery.orders

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import com.melnolio.delivery.orders.presentation.root.StreamControllerUIVM
import com.melnolio.delivery.ui.component.confirm
import com.melnolio.delivery.ui.AppState
import com.melnolio.delivery.ui.ViewModelStores
import androidx.lifecycle.ViewModelStore
import androidx.compose.ui.test.performClick
import backend.CourierBackend
import backend.Orders
import com.google.firebase.messaging.RemoteMessage
import com.melnolio.delivery.AppStart
import com.melnolio.delivery.services.push.FcmService
import com.melnolio.delivery.ui.MainActivity
import java.time.Instant
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.concurrent.TimeUnit

/**
 * The orders stream from the app's start: the courier is on shift (the backend's current shift in
 * work, as after to_work), the app launched and signed in; what the courier and the world around do.
 */
internal class OrdersFromStart(val app: AppStart, val compose: ComposeTestRule) {

    val backend: CourierBackend get() = app.backend
    val orders: Orders get() = app.backend.orders
    val activity: MainActivity get() { var a: MainActivity? = null; app.scenario.onActivity { a = it }; return a!! }

    /** What the dispatcher does before the app starts; the app shows the order from its start. */
    fun assign(paid: Boolean = false, actions: Map<String, List<String>> = emptyMap()): Orders.Order =
        orders.assign(CourierBackend.SEEDED_COURIER_ID, paid, actions)

    fun startOnShift() {
        // The device plays sounds (Robolectric's media player knows no media unless told).
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(400, 0) }
        backend.shifts.values.filter { it.courierId == CourierBackend.SEEDED_COURIER_ID }
            .minBy { it.startAt }.apply { status = CourierBackend.SHIFT_WORKING; startedAt = Instant.now() }
        app.launchSignedIn()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
    }

    fun nodes(text: String): SemanticsNodeInteractionCollection =
        compose.onAllNodesWithText(text, substring = true, ignoreCase = true, useUnmergedTree = true)

    fun waitFor(text: String, timeout: Long = 20_000) =
        waitUntil(timeout) { nodes(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Waits until WorkManager has run the app's upload work ([work]: OrderTakenPhotoWork and the like)
     * and the backend holds the [order]'s photo of that [kind].
     */
    fun waitForUpload(work: Class<*>, order: Orders.Order, kind: String) = waitUntil {
        works().any { work.name in it.tags && it.state == WorkInfo.State.SUCCEEDED } &&
            orders.photos.any { it.orderId == order.id && it.kind == kind }
    }

    fun works(): List<WorkInfo> =
        WorkManager.getInstance(activity).getWorkInfos(WorkQuery.fromStates(*WorkInfo.State.entries.toTypedArray())).get()

    /** Waits as time passes: the main looper's clock moves on with it (the app's delays on the main thread run). */
    fun waitUntil(timeout: Long = 20_000, condition: () -> Boolean) = try {
        compose.waitUntil(timeout) { condition() || false.also { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) } }
    } catch (e: ComposeTimeoutException) {
        throw AssertionError(compose.onAllNodes(isRoot(), useUnmergedTree = true).printToString(Int.MAX_VALUE), e)
    }

    /** Clicks what shows exactly [text] (buttons come last in their dialogs and sheets). */
    fun click(text: String) {
        val exact = { compose.onAllNodesWithText(text, ignoreCase = true, useUnmergedTree = true) }
        waitUntil { exact().fetchSemanticsNodes().isNotEmpty() }
        exact().onLast().performClick()
        compose.waitForIdle()
    }

    /** The step's own code path from a QR code read by the scanner sheet onward (CameraX + ML Kit read none here). */
    fun readQr(code: String) {
        waitFor("Scan the QR code")
        val vm = activity.viewModelStore.all<ViewModelStores>().single().get(AppState.Working::class).all<StreamControllerUIVM>().single()
        compose.runOnIdle { vm.requestQRCode.confirm(code) }
    }

    /**
     * Types [code] into the code sheet and confirms it. [opener] opens the sheet, again when the sheet
     * has closed before the confirmation (seen now and then under load).
     */
    fun enterCode(code: String, opener: String) {
        val field = { compose.onAllNodes(hasSetTextAction(), useUnmergedTree = true) }
        val ok = { compose.onAllNodesWithText("OK", ignoreCase = true, useUnmergedTree = true) }
        repeat(3) {
            if (field().fetchSemanticsNodes().isEmpty()) click(opener)
            waitUntil { field().fetchSemanticsNodes().isNotEmpty() }
            field().onFirst().performTextInput(code)
            compose.waitForIdle()
            if (ok().fetchSemanticsNodes().isNotEmpty()) {
                ok().onLast().performClick()
                compose.waitForIdle()
                return
            }
        }
        throw AssertionError("the code sheet closed each time before its confirmation")
    }

    /** Holds the hold-to-confirm button down until it fills. */
    fun holdToConfirm() {
        waitFor("Press and hold")
        val button = nodes("Press and hold").onFirst()
        button.performTouchInput { down(center) }
        compose.mainClock.advanceTimeBy(2_000)
        // Filled, the confirmation closes; lifting the finger is then on no button.
        if (nodes("Press and hold").fetchSemanticsNodes().isNotEmpty()) button.performTouchInput { up() }
        compose.waitForIdle()
    }

    private inline fun <reified T> ViewModelStore.all() = keys().map { get(it) }.filterIsInstance<T>()

    /** The camera app's part: answers the app's TakePicture request with a photo written to its Uri. */
    fun takePhoto() {
        val shadow = shadowOf(activity)
        var request: Intent? = null
        waitUntil { request = shadow.peekNextStartedActivityForResult()?.intent; request?.action == MediaStore.ACTION_IMAGE_CAPTURE }
        val started = shadow.nextStartedActivityForResult
        val uri = started.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        activity.contentResolver.openOutputStream(uri)!!.use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent())
        compose.waitForIdle()
    }

    /** A status push from the backend, as Firebase hands it to the app's messaging service. */
    fun statusPush() {
        Robolectric.setupService(FcmService::class.java).onMessageReceived(
            RemoteMessage.Builder("courier@fcm").addData("event_type", "CT_ORDER_STATUS").build()
        )
    }
}
