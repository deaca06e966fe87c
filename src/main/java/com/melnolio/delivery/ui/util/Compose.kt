/*
 * Composable helpers that read composition locals (view, context, density) to reach the hosting
 * activity, its window, pixel sizes and a per-composition random key.
 */
package com.melnolio.delivery.ui.util

import android.app.Activity
import android.view.Window
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import com.melnolio.delivery.util.platform.getActivity
import com.melnolio.delivery.util.platform.getActivityWindow
import java.util.UUID

@Composable
internal fun getActivityWindow(): Window? {
    return LocalView.current.context.getActivityWindow()
}

@Composable
internal inline fun <reified T : Activity?> getActivity(): T? {
    // as? gives null instead of throwing when the activity found is not a T.
    return LocalContext.current.getActivity() as? T
}

@Composable
internal fun Dp.toPx(): Float {
    val density = LocalDensity.current
    // Density.toPx runs on the Dp receiver, e.g. 8.dp at density 2.0 gives 16f.
    return with(density) { this@toPx.toPx() }
}

@Composable
internal fun rememberKey(): String {
    // remember keeps one UUID across recompositions.
    return remember { UUID.randomUUID().toString() }
}
