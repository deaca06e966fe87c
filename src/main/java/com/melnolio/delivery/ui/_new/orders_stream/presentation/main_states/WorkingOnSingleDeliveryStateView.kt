/*
 * Renders the screen for a single step by delegating to StepToScreenFactory.Info. It passes the
 * step, the suspend commit callback and the template through unchanged, and adds no state or logic
 * of its own.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.main_states

import androidx.compose.runtime.Composable
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.StepCommitConfig
import com.melnolio.delivery.ui._new.orders_stream.types.ScreenContentTemplate
import com.melnolio.delivery.ui._new.orders_stream.types.StepToScreenFactory

@Composable
internal fun WorkingOnSingleDeliveryStateView(
    step: DomainStep,
    commit: suspend (StepCommitConfig) -> Unit,
    template: ScreenContentTemplate
) {
    StepToScreenFactory.Info(step, commit, template)
}
