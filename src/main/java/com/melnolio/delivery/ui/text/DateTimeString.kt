/*
 * Formats a single partial date or time via Joda DateUtils.formatDateTime, passing flags through
 * unchanged.
 */
package com.melnolio.delivery.ui.text

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import java.io.Serializable
import net.danlew.android.joda.DateUtils
import org.joda.time.ReadablePartial

/**
 * A date string that is formatted using [DateUtils.formatDateTime].
 */
internal data class DateTimeString<out D>(
    val dateTime: D,
    val flags: Int,
) : LocalizedString where D : ReadablePartial, D : Serializable {

    override fun resolveToString(context: Context): String =
        DateUtils.formatDateTime(context, dateTime, flags)

    /**
     * Takes the Context from composition and delegates, keeping the composable and Context results
     * identical.
     */
    @Composable
    override fun resolveToString(): String =
        resolveToString(LocalContext.current)
}
