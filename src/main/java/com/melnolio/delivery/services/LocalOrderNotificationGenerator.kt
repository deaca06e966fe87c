/*
 * Repeatedly alerts the signed-in user while any order is in the courier-assigned state. While
 * authorized, each emission of the controller's order list goes to onOrderListChanged, which
 * starts or stops a single looping job on the main scope, and signing out stops it. The loop shows
 * a fixed-id notification every ten seconds and, depending on the cached ringer mode, plays a
 * sound and vibrates or only vibrates. A broadcast receiver keeps that ringer mode current and
 * cuts off sound, or both sound and vibration, as soon as the device is made quieter.
 */
package com.melnolio.delivery.services

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.VibrationEffect
import android.os.Vibrator

import androidx.annotation.VisibleForTesting
import androidx.core.content.getSystemService

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.melnolio.delivery.data.AuthRepository
import com.melnolio.delivery.orders.models.OrderDetails
import com.melnolio.delivery.orders.models.OrderStatus
import com.melnolio.delivery.orders.services.OrdersController
import com.melnolio.delivery.resources.R

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

import timber.log.Timber

private const val LOCAL_ORDER_NOTIFICATION_ID = 0x7f
private const val VIBRATE_DURATION_IN_MILLISECONDS = 400L

/**
 * True when at least one order has COURIER_ASSIGNED status, and false for an empty list.
 */
private fun Iterable<OrderDetails>.hasAssignedOrder() = any { it.status == OrderStatus.COURIER_ASSIGNED }

class LocalOrderNotificationGenerator(
    private val applicationContext: Context,
    private val authRepository: AuthRepository,
    internal val ordersController: OrdersController,
    private val notificationService: NotificationService
) {
    private val scope = MainScope()

    private var notificationJob: Job? = null

    init {
        scope.launch {
            // collectLatest cancels the running order collection whenever the authorization value
            // changes, so orders are observed only while signed in.
            authRepository.isAuthorized().collectLatest { isAuthorized ->
                when {
                    isAuthorized -> ordersController.orders.collect(::onOrderListChanged)
                    else -> stopNotifying()
                }
            }
        }
    }

    private var mediaPlayer: MediaPlayer? = null

    // -1 means no audio session has been generated yet
    private var audioSessionId = -1

    private val vibrator = applicationContext.getSystemService<Vibrator>()
    private val audioManager = applicationContext.getSystemService<AudioManager>()
    /**
     * Cached at construction and updated only by the receiver below; the notification loop reads
     * this copy instead of asking AudioManager each time.
     */
    private var ringerMode = audioManager?.ringerMode

    private val notification = notificationService.createNotification(
        title = applicationContext.getString(R.string.order_assigned_notif_title),
        message = applicationContext.getString(R.string.order_assigned_notif_message),
        channel = NotificationService.CHANNEL_ID_LOCAL
    )

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Acts only on a real change of mode, so repeated broadcasts that carry the same mode
            // do nothing.
            if (intent.action == AudioManager.RINGER_MODE_CHANGED_ACTION && ringerMode != audioManager?.ringerMode) {
                ringerMode = audioManager?.ringerMode

                // Switching to normal needs no action here, because the next loop pass plays the
                // sound again.
                when (ringerMode) {
                    AudioManager.RINGER_MODE_SILENT -> {
                        stopSound()
                        vibrator?.cancel()
                    }

                    AudioManager.RINGER_MODE_VIBRATE -> {
                        stopSound()
                    }
                }
            }
        }
    }

    init {
        applicationContext.registerReceiver(broadcastReceiver, IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION))
    }

    @VisibleForTesting
    internal fun onOrderListChanged(orders: List<OrderDetails>?) {
        when {
            orders != null && orders.hasAssignedOrder() -> startNotifying()
            else -> stopNotifying()
        }
    }

    private fun startNotifying() {
        // Prevents a second loop: repeated list emissions that still hold an assigned order keep
        // the running job instead of restarting it.
        if (notificationJob?.isActive != true) {
            notificationJob = scope.launch {
                while (isActive) {
                    notificationService.show(LOCAL_ORDER_NOTIFICATION_ID, notification)

                    when (ringerMode) {
                        AudioManager.RINGER_MODE_NORMAL -> {
                            playSound()
                            vibrate()
                        }

                        AudioManager.RINGER_MODE_VIBRATE -> {
                            vibrate()
                        }
                    }

                    delay(10.seconds)
                }
            }
        }
    }

    @VisibleForTesting
    internal fun stopNotifying() {
        // Returns early when no loop exists, so a list without an assigned order does not cancel
        // the notification or release audio again.
        if (notificationJob == null) return

        notificationJob?.cancel()
        notificationJob = null

        notificationService.cancel(LOCAL_ORDER_NOTIFICATION_ID)
        vibrator?.cancel()

        stopSound()
    }

    private fun playSound() {
        // Releases the previous player first, so sounds from consecutive loop passes do not
        // overlap.
        stopSound()

        // The session id is generated once and reused; if AudioManager is unavailable it stays -1
        // and the next call tries again.
        if (audioSessionId == -1) {
            audioSessionId = audioManager?.generateAudioSessionId() ?: -1
        }

        @SuppressLint("InlinedApi")
        val attributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        val newPlayer = MediaPlayer.create(
            applicationContext,
            com.melnolio.delivery.R.raw.order_notification_sound,
            attributes,
            audioSessionId
        )
        // Clears mediaPlayer only if it still points to this player, so a newer player is not
        // dropped.
        newPlayer?.setOnCompletionListener { player ->
            if (mediaPlayer == player) mediaPlayer = null
            player.release()
        }
        mediaPlayer = newPlayer
        // A failing start is logged and reported instead of ending the loop coroutine.
        newPlayer?.run {
            runCatching { start() }.onFailure {
                Firebase.crashlytics.recordException(it)
                Timber.e(it)
            }
        }
    }

    private fun stopSound() {
        // Release errors are reported, and the field is cleared either way.
        runCatching { mediaPlayer?.release() }.onFailure {
            Firebase.crashlytics.recordException(it)
            Timber.e(it)
        }

        mediaPlayer = null
    }

    private fun vibrate() {
        vibrator?.run {
            // Devices without vibration hardware are skipped.
            if (hasVibrator()) {
                vibrate(
                    VibrationEffect.createOneShot(
                        VIBRATE_DURATION_IN_MILLISECONDS,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            }
        }
    }
}
