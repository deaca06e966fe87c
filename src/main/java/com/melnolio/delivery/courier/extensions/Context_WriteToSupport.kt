/*
 * Lets the user email support from any Context. It builds a plain-text message with the app
 * version and Android SDK level, puts it in a send intent with a fixed recipient and a localized
 * subject, and shows that intent through the system chooser.
 */
package com.melnolio.delivery.courier.extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.resources.R

internal fun Context.writeToSupport(appConfig: AppConfig) {
    val crashMessageText = """
        Version: ${appConfig.versionName} (${appConfig.versionCode})
        Android: ${Build.VERSION.SDK_INT}
                            
    """.trimIndent()

    val email = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_EMAIL, arrayOf("help@mail.example"))
        putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_subject))
        putExtra(Intent.EXTRA_TEXT, crashMessageText)
        putExtra(Intent.EXTRA_HTML_TEXT, crashMessageText)
    }
    // The chooser lets the user pick among installed apps that handle a send intent.
    val chooser = Intent.createChooser(email, getString(R.string.choose_mail_client))
    try {
        startActivity(chooser)
    } catch (e: ActivityNotFoundException) {
        // If no activity can handle the chooser, the exception goes to Crashlytics and the
        // function returns without opening anything.
        Firebase.crashlytics.recordException(e)
    }
}
