/*
 * Wraps a composable screen layout so callers can invoke it like a function with a title, optional
 * time, optional information block, content and optional actions. Both invoke overloads pass their
 * arguments straight to body.
 */
package com.melnolio.delivery.orders.types

import androidx.compose.runtime.Composable
import org.joda.time.DateTime

/**
 * body receives its arguments by position in the order title, time, information, content, actions.
 */
class ScreenContentTemplate(
    private val body: @Composable (
        title: String,
        time: DateTime?,
        information: (@Composable () -> Unit)?,
        content: (@Composable () -> Unit),
        actions: (@Composable () -> Unit)?
    ) -> Unit
) {
    /**
     * actions has no default here, so a call that leaves out actions resolves to the overload
     * below, which passes null.
     */
    @Composable
    @ScreenContentDslMarker
    operator fun invoke(
        title: String,
        time: DateTime? = null,
        information: (@Composable () -> Unit)? = null,
        content: @Composable () -> Unit,
        actions: (@Composable () -> Unit)?
    ) = body(title, time, information, content, actions)

    @Composable
    @ScreenContentDslMarker
    operator fun invoke(
        title: String,
        time: DateTime? = null,
        information: (@Composable () -> Unit)? = null,
        content: @Composable () -> Unit
    ) = body(title, time, information, content, null)
}
