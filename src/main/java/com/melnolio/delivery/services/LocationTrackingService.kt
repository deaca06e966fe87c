/*
 * Runs a service whose only job is to hold a foreground notification while location tracking is
 * wanted. Callers use the companion start with foreground true, which sends the START_FOREGROUND
 * action. onStartCommand then builds an ongoing notification on the location channel through the
 * lazily fetched NotificationService and promotes the service, recording any failure to
 * Crashlytics. A plain start, or a restart with a null intent, leaves the service running without
 * promotion, and stop ends it in either mode.
 */
package com.melnolio.delivery.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.melnolio.delivery.resources.R
import org.koin.android.ext.android.get

class LocationTrackingService : Service() {

    /**
     * Resolved from Koin on first use, so NotificationService, whose constructor creates the
     * channels, is obtained no later than the first foreground start.
     */
    private val notificationService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<NotificationService>()
    }

    companion object {

        private const val ACTION_START = "START"
        private const val ACTION_START_FOREGROUND = "START_FOREGROUND"

        /*
            Сервис запускается в двух режимах: в обычном (ACTION_START)
            и в форегрунд режиме (ACTION_START_FOREGROUND) вместе с созданием уведомления.
        */
        fun start(context: Context, foreground: Boolean) {
            val intent = Intent(context, LocationTrackingService::class.java)

            if (foreground) {
                intent.action = ACTION_START_FOREGROUND
                // Android expects a service started this way to call startForeground promptly, and
                // onStartCommand does that only for this action.
                context.startForegroundService(intent)
            } else {
                intent.action = ACTION_START
                context.startService(intent)
            }
        }

        fun stop(context: Context) {
            val intent = Intent(context, LocationTrackingService::class.java)
            context.stopService(intent)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or the plain START action skips promotion. START_NOT_STICKY keeps the
        // system from restarting the service after it is killed.
        if (intent?.action != ACTION_START_FOREGROUND) return START_NOT_STICKY

        startForeground()
        return START_NOT_STICKY
    }

    private fun startForeground() {
        val title = getString(R.string.notification_title)
        val message = getString(R.string.notification_message)
        val notification = notificationService.createNotification(title, message, NotificationService.CHANNEL_ID_LOCATION, ongoing = true, smallIcon = com.melnolio.delivery.R.drawable.ic_location)

        // startForeground can throw, and the error is recorded instead of crashing the service.
        runCatching {
            startForeground(47806, notification)
        }.onFailure {
            Firebase.crashlytics.recordException(it)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
