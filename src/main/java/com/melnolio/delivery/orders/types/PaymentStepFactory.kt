/*
 * Supplies the info content for a payment step. It renders PaymentStepView with the step, the
 * screen template and the commit callback adapted through asSimple.
 */
package com.melnolio.delivery.orders.types

import androidx.compose.runtime.Composable
import com.melnolio.delivery.orders.models.steps.PaymentStep
import com.melnolio.delivery.orders.presentation.details.PaymentStepView
import com.melnolio.delivery.orders.presentation.root.StepCommitConfig
import com.melnolio.delivery.orders.presentation.root.asSimple

internal data class PaymentStepFactory(val step: PaymentStep) : WithInfo {

    @Composable
    override fun InfoSpec(
        commit: suspend (StepCommitConfig) -> Unit,
        template: ScreenContentTemplate
    ) = PaymentStepView(step, commit.asSimple(), template)
}
