/*
 * Android helpers for activities and contexts: offering map apps for a coordinate, opening the
 * dialer, formatting durations, measuring usable screen width, and building a tappable support
 * link. The functions are independent except that the link's click handler calls the private
 * writeToSupport.
 */
package com.melnolio.delivery.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.services.LocationTarget
import com.melnolio.delivery.services.NavigationService
import com.melnolio.delivery.ui.order.OpenMapFeatureContext

import kotlin.math.floor

/**
 * The flag passed to targets is true only for startShift. If there is at least one target, a
 * dialog lists their titles and starts the tapped target's intent; otherwise a long toast is
 * shown.
 */
fun Activity.geoIntent(nav: NavigationService, lat: Double, lng: Double, context: OpenMapFeatureContext = OpenMapFeatureContext.inOrder) {
    val targets: List<LocationTarget> = nav.targets(lat, lng, context == OpenMapFeatureContext.startShift)
    if (targets.isNotEmpty()) AlertDialog
        .Builder(this)
        .setItems(targets.map { it.title }.toTypedArray()) { _, index -> startActivity(targets[index].intent) }
        .show()
    else Toast
        .makeText(this, R.string.cannot_open_maps, Toast.LENGTH_LONG)
        .show()
}

/**
 * ACTION_DIAL only fills in the number in the dialer and does not place the call.
 */
fun Activity.callIntent(num: String) = startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${num}")))


// Для тестов input 90 (сек.) => результат 01:30

fun Int.formatSeconds() = toLong().formatSeconds()


/**
 * Example: 3725 gives sec 5, min 2, hrs 1, so the result is "01:02:05". Hours are omitted when
 * zero, parts under 10 are zero-padded, and an input of 0 returns an empty string.
 */
fun Long.formatSeconds(): String {
    val seconds = this
    val sec = seconds % 3600 % 60
    val min = floor(seconds % 3600 / 60.toDouble()).toInt()
    val hrs = floor(seconds / 3600.toDouble()).toInt()

    val hours = if (hrs < 10) "0$hrs" else "$hrs"
    val minutes = if (min < 10) "0$min" else "$min"
    val secs = if (sec < 10) "0$sec" else "$sec"

    return if (this != 0L) {
        if (hrs == 0) "$minutes:$secs" else "$hours:$minutes:$secs"
    } else ""
}


fun Context.getScreenWidth(): Int {
    // requireNotNull throws if the window service cannot be obtained.
    val windowManager = requireNotNull(ContextCompat.getSystemService(this, WindowManager::class.java))
    // On API 30 and above, insets are read ignoring visibility, so navigation bars and cutouts are
    // subtracted even when they are hidden. Older versions report the default display's
    // widthPixels.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics = windowManager.currentWindowMetrics
        val insets = windowMetrics
            .windowInsets
            .getInsetsIgnoringVisibility(
                WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout()
            )

        windowMetrics.bounds.width() - insets.left - insets.right
    } else {
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        outMetrics.widthPixels
    }
}


/**
 * color is a color resource id and is resolved through getColor.
 */
fun Context.buildSupportLink(
    prefix: String,
    linkText: String,
    color: Int = com.melnolio.delivery.R.color.primary03,
): CharSequence = SpannableStringBuilder().apply {
    append(prefix)
    val spans = arrayOf(
        object : ClickableSpan() {
            override fun onClick(widget: View) {
                writeToSupport(widget.context)
            }
        },
        ForegroundColorSpan(getColor(color)),
    )
    // start is taken after the prefix is appended, so the click and color spans cover only
    // linkText. The result is returned as an immutable SpannedString.
    val start = length
    append(linkText)
    spans.forEach { span ->
        setSpan(span, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
}.let(::SpannedString)


/**
 * Builds a plain-text mail containing the app version and SDK level and offers it through a
 * chooser. If no activity can handle it, the exception is reported to Crashlytics instead of
 * crashing.
 */
private fun writeToSupport(context: Context) {
    val message = """
        Version: 1.16.2 (74)
        Android: ${Build.VERSION.SDK_INT}
        ${"                    "}
    """.trimIndent()
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_EMAIL, arrayOf("support@company.example"))
        putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.support_subject))
        putExtra(Intent.EXTRA_TEXT, message)
        putExtra(Intent.EXTRA_HTML_TEXT, message)
    }.let { intent -> Intent.createChooser(intent, context.getString(R.string.choose_mail_client)) }
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Firebase.crashlytics.recordException(e)
    }
}
