/*
 * Singleton LocalizedString that resolves to an empty string in both Context and composable
 * resolution.
 */
package com.melnolio.delivery.ui.text

import android.content.Context
import androidx.compose.runtime.Composable

/** A [LocalizedString] that is always empty. */
internal data object EmptyString : LocalizedString {
    override fun resolveToString(context: Context): String = ""

    @Composable
    override fun resolveToString(): String = ""
}
