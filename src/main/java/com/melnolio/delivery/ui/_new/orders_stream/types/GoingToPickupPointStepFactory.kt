/*
 * Adapts a GoingToPickupPointStep for the info screen only, because the class implements WithInfo
 * and neither the cell nor the details interface.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import androidx.compose.runtime.Composable
import com.melnolio.delivery.ui._new.orders_stream.models.steps.GoingToPickupPointStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.details.GoingToPickupPointStepView
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.StepCommitConfig
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.asSimple

internal data class GoingToPickupPointStepFactory(
    val step: GoingToPickupPointStep
) : WithInfo {
    @Composable
    override fun InfoSpec(commit: suspend (StepCommitConfig) -> Unit, template: ScreenContentTemplate) {
        // The commit callback goes through asSimple() before it reaches the view, whereas the
        // customer step passes its commit on unchanged.
        GoingToPickupPointStepView(step, commit.asSimple(), template)
    }
}
