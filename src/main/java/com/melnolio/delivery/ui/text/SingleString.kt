/*
 * Wraps a ready string as a LocalizedString; both resolve paths return value unchanged, with no
 * lookup.
 */
package com.melnolio.delivery.ui.text

import android.content.Context
import androidx.compose.runtime.Composable

internal data class SingleString(
    val value: String,
) : LocalizedString {

    override fun resolveToString(context: Context): String = value

    @Composable
    override fun resolveToString(): String = value
}
