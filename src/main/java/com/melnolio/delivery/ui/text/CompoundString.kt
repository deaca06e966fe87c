/*
 * Joins an ordered list of LocalizedString parts, resolved in list order, with no separator.
 */
package com.melnolio.delivery.ui.text

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.util.fastJoinToString

/** An ordered list of [LocalizedString] parts. */
internal data class CompoundString(val parts: List<LocalizedString>) : LocalizedString {
    override fun resolveToString(context: Context): String =
        parts.fastJoinToString("") { part ->
            part.resolveToString(context)
        }

    /**
     * Each part resolves through its composable overload here, and an empty parts list gives an
     * empty string.
     */
    @Composable
    override fun resolveToString(): String = buildString {
        for (part in parts) {
            append(part.resolveToString())
        }
    }
}
