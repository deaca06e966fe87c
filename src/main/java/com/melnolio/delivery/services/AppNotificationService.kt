/*
 * Builds and posts app notifications on three channels, which are registered with the system as
 * soon as an instance is constructed. Each notification is built against one of the companion's
 * channel ids. notification() assembles a Notification that reopens the app when tapped, via
 * launchIntent(). show() hands it to NotificationManagerCompat under an id chosen by the caller.
 * isEnabled() reports whether the user still allows notifications overall and on the default
 * channel.
 */
package com.melnolio.delivery.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.media.AudioAttributes
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.melnolio.delivery.R

class AppNotificationService(
    private val context: Context,
    private val notificationManager: NotificationManagerCompat,
) {
    /**
     * The location channel gets low importance so its updates stay silent, while the default and
     * local channels alert with sound and vibration. Creating a channel whose id already exists
     * does not override importance or sound the user has changed.
     */
    init {
        createNotificationChannel(CHANNEL_ID_DEFAULT, CHANNEL_TITLE_DEFAULT, true)
        createNotificationChannel(CHANNEL_ID_LOCATION, CHANNEL_TITLE_LOCATION, false)
        createNotificationChannel(CHANNEL_ID_LOCAL, CHANNEL_TITLE_LOCAL, true)
    }

    /**
     * With the defaults, the notification goes to the default channel, hides its timestamp,
     * dismisses itself on tap and expands to show a long message. Because of setOnlyAlertOnce,
     * reposting under the same id alerts only the first time.
     */
    fun notification(
        title: String,
        message: String,
        channel: String = CHANNEL_ID_DEFAULT,
        showWhen: Boolean = false,
        ongoing: Boolean = false,
        smallIcon: Int = R.mipmap.ic_launcher,
    ): Notification =
        NotificationCompat.Builder(context, channel)
            .setSmallIcon(smallIcon)
            .setContentTitle(title)
            .setContentText(message)
            .setOnlyAlertOnce(true)
            .setOngoing(ongoing)
            .setContentIntent(launchIntent())
            .setAutoCancel(true)
            .setShowWhen(showWhen)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(message),
            )
            .build()

    /**
     * Only the default channel is checked, so a blocked location or local channel still gives
     * true. A channel that does not exist counts as disabled.
     */
    fun isEnabled(): Boolean {
        val mChannel = notificationManager.getNotificationChannel(CHANNEL_ID_DEFAULT)
        val channelEnabled = mChannel != null && mChannel.importance != NotificationManager.IMPORTANCE_NONE
        return notificationManager.areNotificationsEnabled() && channelEnabled
    }

    fun show(id: Int, notification: Notification) =
        notificationManager.notify(id, notification)

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent,
     * refreshed on each call. FLAG_IMMUTABLE stops other apps from altering its intent.
     */
    private fun launchIntent() =
        PendingIntent
            .getActivity(
                /* context = */ context,
                /* requestCode = */ 0,
                /* intent = */
                context.packageManager.getLaunchIntentForPackage(context.packageName),
                /* flags = */ PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )

    private fun createNotificationChannel(channelId: String, title: String, high: Boolean) {
        val channel = NotificationChannel(
            /* id = */ channelId,
            /* name = */ title,
            /* importance = */
            if (high) NotificationManager.IMPORTANCE_HIGH else NotificationManager.IMPORTANCE_LOW,
        ).apply {
            if (high) {
                val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                enableVibration(true)
                // Waits 0 ms, vibrates 250, pauses 250, vibrates 250.
                vibrationPattern = longArrayOf(0, 250, 250, 250)
                setSound(
                    soundUri,
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build(),
                )
            } else {
                setShowBadge(false)
            }
        }

        // Register the channel with the system
        notificationManager.createNotificationChannel(channel)
    }

    companion object {
        const val CHANNEL_ID_DEFAULT = "def"
        const val CHANNEL_ID_LOCAL = "local"
        const val CHANNEL_ID_LOCATION = "loc"
        private const val CHANNEL_TITLE_DEFAULT = "Default"
        const val CHANNEL_TITLE_LOCAL = "Local"
        const val CHANNEL_TITLE_LOCATION = "location"
    }
}
