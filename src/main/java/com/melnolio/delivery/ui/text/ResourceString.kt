/*
 * Resolves a plain string resource through a Context or inside composition. Both paths call the
 * no-argument lookup when args is empty; otherwise args pass through resolveArgs first and are
 * spread as format arguments.
 */
package com.melnolio.delivery.ui.text

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal data class ResourceString(
    val resourceId: Int,
    val args: List<Any?>,
) : LocalizedString {

    override fun resolveToString(context: Context): String {
        return if (args.isEmpty()) {
            context.getString(resourceId)
        } else {
            val resolvedArgs = resolveArgs(context, args)
            context.getString(resourceId, *resolvedArgs)
        }
    }

    @Composable
    override fun resolveToString(): String {
        return if (args.isEmpty()) {
            stringResource(id = resourceId)
        } else {
            val resolvedArgs = resolveArgs(args)
            // The cast only fits the result to the non-null vararg type that stringResource
            // declares for formatArgs.
            stringResource(id = resourceId, formatArgs = *(resolvedArgs as Array<out Any>))
        }
    }
}
