@file:JvmName("LocalizedStringKt")

package com.melnolio.delivery.ui.text

import android.content.Context
import android.widget.TextView
import androidx.compose.runtime.Composable
import kotlin.DeprecationLevel

/**
 * Returns this string if [that] is always empty.
 * If this string is empty, then [that] is returned.
 * Otherwise a compound string consisting of both operands is returned.
 *
 * Important note: the [equals] and [hashCode] methods of
 * this [LocalizedString] value are computed based on the sequence of nodes that make it up and
 * therefore they can and do change depending on how the string is built.
 */
operator fun LocalizedString.plus(that: LocalizedString): LocalizedString = when {
    // The emptiness checks must come first so empty operands are dropped rather than stored as
    // parts.
    that.isAlwaysEmpty() -> this
    this.isAlwaysEmpty() -> that
    // Two raw strings merge into one node; for example, raw("a") + raw("b") gives
    // SingleString("ab").
    this is SingleString && that is SingleString -> this + that
    // Compounds are flattened so parts never nest, keeping the list one level deep.
    this is CompoundString && that is CompoundString -> this + that
    this is CompoundString -> CompoundString(this.parts + that)
    that is CompoundString -> CompoundString(listOf(this) + that.parts)
    else -> CompoundString(listOf(this, that))
}

/** Adds a simple raw string part. */
operator fun LocalizedString.plus(value: String): LocalizedString = when {
    // An empty suffix leaves this unchanged; a raw receiver absorbs the text directly.
    value.isEmpty() -> this
    this is SingleString -> SingleString(this.value + value)
    else -> this + LocalizedString.raw(value)
}

/**
 * Private overloads that are picked through the smart casts above.
 */
private operator fun SingleString.plus(that: SingleString): SingleString =
    SingleString(this.value + that.value)

private operator fun CompoundString.plus(that: CompoundString): CompoundString =
    CompoundString(this.parts + that.parts)

/**
 * LocalizedString arguments are resolved to text first so the formatter receives strings; other
 * values pass through unchanged.
 */
internal fun resolveArgs(context: Context, args: List<Any?>): Array<Any?> = when {
    args.isEmpty() -> emptyArray()
    else -> Array(args.size) { i ->
        when (val arg = args[i]) {
            is LocalizedString -> arg.resolveToString(context)
            else -> arg
        }
    }
}

@Composable
internal fun resolveArgs(args: List<Any?>): Array<Any?> = when {
    args.isEmpty() -> emptyArray()
    else -> Array(args.size) { i ->
        when (val arg = args[i]) {
            is LocalizedString -> arg.resolveToString()
            else -> arg
        }
    }
}

/** The [LocalizedString] that should be displayed by the current [TextView] when it is set using its current context. */
var TextView.localizedText: LocalizedString?
    @Suppress("SuspiciousGetterSetter")
    @Deprecated(level = DeprecationLevel.ERROR, message = "No getter")
    get() = throw NotImplementedError()
    set(value) {
        // Null clears the view's text.
        text = value?.resolveToString(context)
    }

fun LocalizedString?.orEmpty(): LocalizedString = this ?: LocalizedString.empty()

/**
 * This checks structure only: resource and date strings count as non-empty even if they resolve to
 * empty text.
 */
fun LocalizedString.isAlwaysEmpty(): Boolean = when (this) {
    is EmptyString -> true
    is SingleString -> value.isEmpty()
    is CompoundString -> parts.all(LocalizedString::isAlwaysEmpty)
    is ResourceString -> false
    is QuantityResourceString -> false
    is DateTimeString<*> -> false
    is DateRangeString<*, *> -> false
}

fun Iterable<LocalizedString>.joinToLocalizedString(
    separator: String = ", ",
) = joinToLocalizedString(LocalizedString.raw(separator))

fun Iterable<LocalizedString>.joinToLocalizedString(
    separator: LocalizedString,
): LocalizedString {
    // Only collections can be sized cheaply; other iterables go straight to the general path.
    when (this) {
        is Collection<LocalizedString> -> when {
            isEmpty() -> return LocalizedString.empty()

            size == 1 -> return single()
        }
    }

    when {
        // An empty separator would add nothing between parts.
        separator.isAlwaysEmpty() -> {
            // An empty separator adds nothing, so the parts are simply concatenated.
            return LocalizedString.of(this)
        }

        else -> Unit
    }

    // The separator goes before every part except the first; for example, [a, b, c] becomes a,
    // sep, b, sep, c.
    return LocalizedString.compound(buildList {
        for (str in this@joinToLocalizedString) {
            when {
                isEmpty() -> this += str

                else -> {
                    this += separator
                    this += str
                }
            }
        }
    })
}

/** Uses [LocalizedString.raw] to create a [LocalizedString] out of this [String]. */
fun String.toLocalizedString(): LocalizedString = LocalizedString.raw(this)
