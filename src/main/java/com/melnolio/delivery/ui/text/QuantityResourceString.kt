/*
 * Resolves a plural string resource, where quantity chooses the plural form, either from a
 * Context's resources or inside composition. Both paths skip formatting when args is empty;
 * otherwise args go through resolveArgs and are spread as format arguments. Without args, the
 * quantity fills no placeholder.
 */
package com.melnolio.delivery.ui.text

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.pluralStringResource

internal data class QuantityResourceString(
    val resourceId: Int,
    val quantity: Int,
    val args: List<Any?>,
) : LocalizedString {

    override fun resolveToString(context: Context): String {
        return if (args.isEmpty()) {
            context.resources.getQuantityString(resourceId, quantity)
        } else {
            val resolvedArgs = resolveArgs(context, args)
            context.resources.getQuantityString(resourceId, quantity, *resolvedArgs)
        }
    }

    @Composable
    override fun resolveToString(): String {
        return if (args.isEmpty()) {
            pluralStringResource(id = resourceId, count = quantity)
        } else {
            val resolvedArgs = resolveArgs(args)
            // The cast only fits the result to the non-null vararg type that pluralStringResource
            // declares for formatArgs.
            pluralStringResource(id = resourceId, count = quantity, formatArgs = *(resolvedArgs as Array<out Any>))
        }
    }
}
