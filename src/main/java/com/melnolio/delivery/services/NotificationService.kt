/*
 * Registers the app's notification channels and builds, shows and cancels notifications on them.
 * Constructing the class creates four channels, so it must exist before any notification names one
 * of them. createNotification builds a notification for a channel id, falling back to the default
 * channel from resources. show and cancel post or remove notifications by id and optional tag, and
 * every notification opens the app's launcher activity when tapped.
 */
package com.melnolio.delivery.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.ContentResolver
import android.content.Context
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.melnolio.delivery.R

class NotificationService(
    private val context: Context,
    private val notificationManager: NotificationManagerCompat
) {

    init {
        val defaultChannelId = context.getString(R.string.default_notification_channel_id)
        // The default channel id comes from a string resource, so createNotification with a null
        // channel lands on this channel.
        createNotificationChannel(
            channelId = defaultChannelId,
            title = CHANNEL_TITLE_DEFAULT,
            isImportant = true
        )

        createNotificationChannel(
            channelId = CHANNEL_ID_LOCATION,
            title = CHANNEL_TITLE_LOCATION,
            isImportant = false
        )

        createNotificationChannel(
            channelId = CHANNEL_ID_LOCAL,
            title = CHANNEL_TITLE_LOCAL,
            isImportant = true
        )

        // Uses a bundled raw sound, addressed as an android.resource URI built from the package
        // name and the resource id.
        createNotificationChannel(
            channelId = CHANNEL_ID_ORDER_CANCELLATION,
            title = CHANNEL_TITLE_ORDER_CANCELLATION,
            isImportant = true,
            sound = Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.packageName)
                .appendPath(R.raw.cancel_order.toString())
                .build(),
        )
    }

    /**
     * Android keeps the sound, vibration and importance of a channel id that already exists, so
     * changes here reach only channels not yet created on the device.
     */
    private fun createNotificationChannel(
        channelId: String,
        title: String,
        isImportant: Boolean,
        sound: Uri? = null
    ) {
        // Important channels get high importance with vibration and sound, falling back to the
        // default notification ringtone when no sound is given. Unimportant channels get low
        // importance and no launcher badge.
        val importance = if (isImportant) {
            NotificationManager.IMPORTANCE_HIGH
        } else {
            NotificationManager.IMPORTANCE_LOW
        }

        val channel = NotificationChannel(channelId, title, importance)
        if (isImportant) {
            val soundUri = sound ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            channel.enableVibration(true)
            // Values are milliseconds alternating between off and on, starting with no delay.
            channel.vibrationPattern = longArrayOf(0L, 250L, 250L, 250L)
            channel.setSound(
                soundUri,
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
        } else {
            channel.setShowBadge(false)
        }
        notificationManager.createNotificationChannel(channel)
    }

    fun createNotification(
        title: String,
        message: String,
        channel: String?,
        showWhen: Boolean = false,
        ongoing: Boolean = false,
        onlyAlertOnce: Boolean = true,
        autoCancel: Boolean = true,
        @DrawableRes smallIcon: Int = R.drawable.ic_stat_delivery
    ): Notification {
        val channelId = channel ?: context.getString(R.string.default_notification_channel_id)

        return NotificationCompat
            .Builder(context, channelId)
            .setSmallIcon(smallIcon)
            .setContentTitle(title)
            .setContentText(message)
            .setOnlyAlertOnce(onlyAlertOnce)
            .setOngoing(ongoing)
            .setContentIntent(launchIntent())
            .setAutoCancel(autoCancel)
            .setShowWhen(showWhen)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .build()
    }

    fun show(id: Int, notification: Notification, tag: String? = null) {
        // Posting can throw SecurityException. The exception is recorded to Crashlytics and the
        // notification is not shown.
        try {
            notificationManager.notify(tag, id, notification)
        } catch (e: SecurityException) {
            Firebase.crashlytics.recordException(e)
        }
    }

    /**
     * Removes a notification only when the id and tag match those used in show.
     */
    fun cancel(id: Int, tag: String? = null) {
        notificationManager.cancel(tag, id)
    }

    private fun launchIntent(): PendingIntent {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
        // PendingIntent. FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
        val pendingFlags = FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
        return PendingIntent.getActivity(context, 0, launchIntent, pendingFlags)
    }

    companion object {
        /**
         * The public ids are what callers pass to createNotification. The titles are what users
         * see in system settings.
         */
        const val CHANNEL_ID_LOCAL = "local"
        const val CHANNEL_ID_LOCATION = "loc"
        const val CHANNEL_ID_ORDER_CANCELLATION = "order_cancellation"
        private const val CHANNEL_TITLE_LOCATION = "Location"
        private const val CHANNEL_TITLE_DEFAULT = "Default"
        private const val CHANNEL_TITLE_LOCAL = "Local"
        private const val CHANNEL_TITLE_ORDER_CANCELLATION = "Order Cancellation"
    }
}
