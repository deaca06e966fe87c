/*
 * Decides whether an appearance counts as light, mapping explicit styles directly and judging AUTO
 * by luminance.
 */
@file:JvmName("SystemBarsKt")

package com.melnolio.delivery.ui.state

import android.graphics.Color
import androidx.compose.ui.graphics.toArgb
import java.util.UUID

/**
 * Random per process, so caller-chosen keys won't realistically collide with the baseline.
 */
internal val INITIAL_STATE_KEY = UUID.randomUUID().toString()

fun SystemBar.Appearance.isLight(): Boolean {
    return isAppearanceLight(color.toArgb(), contentStyle)
}

fun isAppearanceLight(color: Int, contentStyle: SystemBar.ContentStyle): Boolean {
    return when (contentStyle) {
        // White, with luminance 1.0, counts as light, while Transparent does not.
        SystemBar.ContentStyle.AUTO -> Color.luminance(color) > 0.5
        SystemBar.ContentStyle.DARK -> true
        SystemBar.ContentStyle.LIGHT -> false
    }
}
