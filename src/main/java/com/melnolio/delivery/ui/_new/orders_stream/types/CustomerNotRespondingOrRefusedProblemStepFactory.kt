/*
 * Gives a CustomerNotRespondingOrRefusedProblemStep an info screen only, drawn by its own view.
 * Unlike the at-customer factory, it offers no cell or details spec.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import androidx.compose.runtime.Composable
import com.melnolio.delivery.ui._new.orders_stream.models.steps.CustomerNotRespondingOrRefusedProblemStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.details.CustomerNotRespondingOrRefusedProblemStepView
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.StepCommitConfig
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.asSimple

data class CustomerNotRespondingOrRefusedProblemStepFactory(
    val step: CustomerNotRespondingOrRefusedProblemStep
) : WithInfo {

    @Composable
    override fun InfoSpec(
        commit: suspend (StepCommitConfig) -> Unit,
        template: ScreenContentTemplate,
    ) {
        // asSimple converts the commit callback that takes a StepCommitConfig for the view's use,
        // and the template is forwarded as given.
        CustomerNotRespondingOrRefusedProblemStepView(
            presentation = step,
            commit = commit.asSimple(),
            template = template
        )
    }
}
