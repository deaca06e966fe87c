package com.melnolio.delivery.ui.text

import android.content.Context
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import java.io.Serializable
import org.joda.time.ReadablePartial

/**
 * A string that is resolved to a [String] based on the current [Context] or [Composable] when [resolveToString] is called.
 *
 * Use the factory methods to create [LocalizedString] instances.
 *
 * Instances are also [Serializable].
 */
sealed interface LocalizedString : Serializable {
    /**
     * Must not be used to obtain the text; use [resolveToString] instead.
     */
    @Deprecated(
        message = "Use resolveToString instead",
        replaceWith = ReplaceWith("resolveToString()"),
        level = DeprecationLevel.ERROR,
    )
    /**
     * Redeclared so any call fails to compile, because these data classes' toString shows their
     * structure, not the localized text.
     */
    override fun toString(): String

    /** Resolves this string to a [String] based on the current [Context]. */
    fun resolveToString(context: Context): String

    /** Resolves this string to a [String] based on the current [Composable]. */
    @Composable
    fun resolveToString(): String

    /** [LocalizedString] factory methods. */
    companion object Factory {
        fun empty(): LocalizedString = EmptyString

        /**
         * Creates a [LocalizedString] from an already localized raw string.
         */
        fun raw(value: String): LocalizedString = when (value.isEmpty()) {
            // Empty input collapses to EmptyString, so raw("") equals empty().
            true -> EmptyString
            else -> SingleString(value)
        }

        /**
         * The iterable is copied into a list once, then handled like compound.
         */
        fun of(parts: Iterable<LocalizedString>): LocalizedString = compound(parts.toList())

        /** Creates a compound string. */
        internal fun compound(partList: List<LocalizedString>): LocalizedString = when (val size = partList.size) {
            // Zero or one part is never wrapped; for example, compound(listOf(a)) returns a
            // itself.
            0 -> EmptyString
            1 -> partList[0]
            else -> CompoundString(partList)
        }

        /** Creates a resource string. */
        fun resource(@StringRes resourceId: Int, vararg args: Any?): LocalizedString =
            ResourceString(resourceId, args.toList())

        /** Creates a quantity string. */
        fun quantity(@PluralsRes resourceId: Int, quantity: Int, vararg args: Any?): LocalizedString =
            QuantityResourceString(resourceId, quantity, args.toList())

        /** Creates a date range string. */
        fun <S, E> dateRange(
            start: S,
            end: E,
            flags: Int = 0,
        ): LocalizedString where S : ReadablePartial, S : Serializable,
                                 E : ReadablePartial, E : Serializable =
            DateRangeString(start, end, flags)

        /** Creates a date string. */
        fun <D> dateTime(dateTime: D, flags: Int): LocalizedString
                where D : ReadablePartial, D : Serializable = DateTimeString(dateTime, flags)
    }
}
