/*
 * Builds the info screen for a payment step by rendering PaymentStepView with the step, the screen
 * template and the commit callback converted by asSimple.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import androidx.compose.runtime.Composable
import com.melnolio.delivery.ui._new.orders_stream.models.steps.PaymentStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.details.PaymentStepView
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.StepCommitConfig
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.asSimple

/**
 * Being a data class, two factories are equal whenever they wrap equal steps.
 */
internal data class PaymentStepFactory(val step: PaymentStep) : WithInfo {
  @Composable
  override fun InfoSpec(
    commit: suspend (config: StepCommitConfig) -> Unit,
    template: ScreenContentTemplate,
  ) {
    PaymentStepView(step, commit.asSimple(), template)
  }
}
