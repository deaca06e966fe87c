/*
 * Wraps a layout lambda supplied by the caller and exposes it through two invoke overloads, so
 * screens call a template like a function. Each call passes its arguments in order to that lambda
 * and keeps no state between calls.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import androidx.compose.runtime.Composable
import org.joda.time.DateTime

/**
 * Lays out a step screen from a title, an optional timer, an optional pinned area,
 * the main content and optional controls.
 */
class ScreenContentTemplate(
    private val body: @Composable (
        title: String,
        timer: DateTime?,
        pinned: (@Composable () -> Unit)?,
        content: @Composable () -> Unit,
        controls: (@Composable () -> Unit)?
    ) -> Unit
) {

    /**
     * Controls has no default here, so a call that leaves it out resolves to the overload below.
     */
    @ScreenContentDslMarker
    @Composable
    operator fun invoke(
        title: String,
        timer: DateTime? = null,
        pinned: (@Composable () -> Unit)? = null,
        content: @Composable () -> Unit,
        controls: (@Composable () -> Unit)?,
    ) = body(
        title,
        timer,
        pinned,
        content,
        controls
    )


    /**
     * Passes null as controls, so the layout lambda receives no control area.
     */
    @ScreenContentDslMarker
    @Composable
    operator fun invoke(
        title: String,
        timer: DateTime? = null,
        pinned: (@Composable () -> Unit)? = null,
        content: @Composable () -> Unit,
    ) = body(
        title,
        timer,
        pinned,
        content,
        null
    )
}
