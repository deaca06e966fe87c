/*
 * Adapts a `GoingToPickupPointStep` to the info contract only, so this type offers no cell or
 * details view.
 */
package com.melnolio.delivery.orders.types

import androidx.compose.runtime.Composable
import com.melnolio.delivery.orders.models.steps.GoingToPickupPointStep
import com.melnolio.delivery.orders.presentation.details.GoingToPickupPointStepView
import com.melnolio.delivery.orders.presentation.root.StepCommitConfig
import com.melnolio.delivery.orders.presentation.root.asSimple

internal data class GoingToPickupPointStepFactory(val step: GoingToPickupPointStep) : WithInfo {
    @Composable
    override fun InfoSpec(
        commit: suspend (StepCommitConfig) -> Unit,
        template: ScreenContentTemplate,
    ) {
        // The view receives the commit callback converted by `asSimple`, not the raw
        // `StepCommitConfig` callback.
        GoingToPickupPointStepView(
            step = step,
            commit = commit.asSimple(),
            template = template
        )
    }
}
