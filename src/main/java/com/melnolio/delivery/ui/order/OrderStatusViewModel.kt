/*
 * Turns each orders notification into an error banner plus, for notifications with a sound, a
 * notification sound. Collection starts in init with collectLatest, so a newer notification
 * cancels one still waiting for the app to reach the foreground. At most one MediaPlayer is held,
 * sharing an audio session generated on first use; it is released on completion, after a failed
 * start, or before a replacement is created.
 */
package com.melnolio.delivery.ui.order

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import androidx.annotation.RawRes
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.melnolio.delivery.orders.models.OrdersNotification
import com.melnolio.delivery.orders.services.OrdersController
import com.melnolio.delivery.ui.component.BannerData
import com.melnolio.delivery.ui.component.BannerType
import com.melnolio.delivery.ui.text.toLocalizedString
import com.melnolio.delivery.util.platform.ProcessStateProvider
import com.melnolio.delivery.util.platform.awaitForegroundState
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class OrderStatusViewModel internal constructor(
	private val applicationContext: Context,
	private val ordersController: OrdersController,
	courierStateProvider: CourierStateProvider,
	processStateProvider: ProcessStateProvider
) : ViewModel() {

	val courierState: StateFlow<CourierState> = courierStateProvider.state

	// -1 means no audio session has been generated yet
	private var audioSessionId = -1

	private var player: MediaPlayer? = null

	init {
		viewModelScope.launch {
			ordersController.notifications.collectLatest {
				processStateProvider.awaitForegroundState()
				postOrdersNotification(it)
			}
		}
	}

	@VisibleForTesting
	internal fun postOrdersNotification(notification: OrdersNotification) {
		val resId = notification.sound.resId
		if (resId != 0) playNotificationSound(resId)
		BannerData(
			title = notification.title.toLocalizedString(),
			detail = notification.message?.toLocalizedString(),
			type = BannerType.ERROR
		).post()
	}

	private fun playNotificationSound(@RawRes resId: Int) {
		// A sound already playing is not interrupted; the new one is dropped rather than queued,
		// though its banner still posts.
		if (resId == 0 || player?.isPlaying == true) return

		val audioAttributes = AudioAttributes.Builder()
			.setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
			.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
			.build()

		if (audioSessionId == -1)
			// requireNotNull throws if the audio service is unavailable; the generated id is then
			// reused for every later player.
			audioSessionId = requireNotNull(ContextCompat.getSystemService(applicationContext, AudioManager::class.java))
				.generateAudioSessionId()

		// release the previous MediaPlayer before recreating it
		player?.release()

		player = MediaPlayer.create(applicationContext, resId, audioAttributes, audioSessionId)
		player?.setOnCompletionListener {
			// The field is cleared only if this finished player is still the current one, so a
			// newer player is not lost.
			if (player === it) player = null
			it.release()
		}

		try {
			player?.start()
		} catch (t: Throwable) {
			Firebase.crashlytics.recordException(t)
			player?.release()
			player = null
		}
	}
}
