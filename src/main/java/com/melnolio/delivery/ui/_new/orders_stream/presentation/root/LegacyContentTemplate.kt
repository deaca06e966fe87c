/*
 * Renders a legacy screen through ScrollViewWithAppBar with a menu button. It adapts plain
 * composable slots into the column-scoped slots that component takes. The instance holds the
 * urgent step and the shared urgent state. When that step is an AcceptOrderStep, an urgent accept
 * button goes above any pinned content, and pressing it writes the step into the state.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.melnolio.delivery.ui._new.orders_stream.models.steps.AcceptOrderStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.ScrollViewWithAppBar
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.ScrollViewWithAppBarButtonType

import org.joda.time.DateTime

private class LegacyContentTemplate(
    private val urgentStep: DomainStep?,
    private val urgentState: MutableState<DomainStep?>,
) {

    @Composable
    operator fun invoke(
        title: String,
        time: DateTime?,
        pinned: (@Composable () -> Unit)?,
        detailsContent: @Composable () -> Unit,
        controls: (@Composable () -> Unit)?,
    ) {
        // The details content goes straight into the scrollable slot, while the pinned and
        // controls slots are adapted first.
        ScrollViewWithAppBar(
            title = title,
            time = time,
            scrollViewWithAppBarButtonType = ScrollViewWithAppBarButtonType.Menu,
            pinned = calcPinned(pinned),
            topWidget = calcControls(controls),
            scrollable = detailsContent
        )
    }

    private fun calcPinned(
        pinned: (@Composable () -> Unit)?
    ): (@Composable ColumnScope.() -> Unit)? {
        return when {
            // The pinned slot is dropped only when there is no caller content and no accept step.
            // For example, a null pinned with an AcceptOrderStep still gives a slot that holds
            // just the button.
            pinned == null && urgentStep !is AcceptOrderStep -> {
                null
            }

            else -> {
                {
                    // The button comes before the caller's pinned content, so it is placed above
                    // it in the column.
                    if (urgentStep is AcceptOrderStep) {
                        UrgentAcceptButton { urgentState.value = urgentStep }
                    }
                    pinned?.invoke()
                }
            }
        }
    }

    /**
     * Wraps the controls so they fit the ColumnScope receiver, and a null input is passed on as
     * null.
     */
    private fun calcControls(
        controls: (@Composable () -> Unit)?
    ): (@Composable ColumnScope.() -> Unit)? {
        return if (controls != null) {
            { controls() }
        } else {
            null
        }
    }
}
