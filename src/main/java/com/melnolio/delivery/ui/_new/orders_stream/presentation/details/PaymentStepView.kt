/*
 * Renders the payment-taking step of an order flow by filling a caller-supplied screen template
 * with a title, the step deadline, a payment method row, a body showing the amount due and a
 * primary action button. A click on the button launches a coroutine that calls the view model's
 * trackTargetDelivered and only then passes the step to the caller's commit. The body leaves out
 * the instruction text when the payment method is cash.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.Delivery
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.PaymentStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons.PrimaryActionButton
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows.PaymentMethodInfoRow
import com.melnolio.delivery.ui._new.orders_stream.types.ScreenContentTemplate
import com.melnolio.delivery.ui.component.OfflineModeAware
import com.melnolio.delivery.ui.theme.notificationInformation01
import com.melnolio.delivery.ui.theme.surfaceGray06
import com.melnolio.delivery.ui.theme.surfaceGray07
import com.melnolio.delivery.ui.theme.typography

import kotlinx.coroutines.launch

import org.koin.androidx.compose.koinViewModel

@Composable
public fun PaymentStepView(
    step: PaymentStep,
    commit: suspend (step: DomainStep) -> Unit,
    template: ScreenContentTemplate
) {

    // koinViewModel returns the same instance across recompositions for the current ViewModel
    // store owner.
    val vm: PaymentStepVM = koinViewModel()

    // Coroutines launched here are cancelled when this view leaves composition, so a commit still
    // in flight can stop early.
    val scope = rememberCoroutineScope()

    OfflineModeAware()

    // Arguments are positional: title, deadline, then three composable slots in the order the
    // template expects.
    template(
        stringResource(R.string.take_payment_title),
        step.base.stepDeadline,
        {
            PaymentMethodInfoRow(
                step = step,
                bgColor = Color.notificationInformation01
            )
        },
        {
            PaymentStepViewContent(step)
        },
        {
            PrimaryActionButton(
                step = step,
                onClick = {
                    scope.launch {
                        // Tracking runs first and in sequence; if it throws, commit is never
                        // called.
                        vm.trackTargetDelivered(step)
                        commit(step)
                    }
                }
            )
        }
    )
}

@Composable
private fun PaymentStepViewContent(step: PaymentStep) {
    Column(
        modifier = Modifier
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Every method except cash shows the instruction text above the amount.
        if (step.paymentMethod != Delivery.PaymentMethod.Cash) {
            Text(
                modifier = Modifier.padding(bottom = 20.dp),
                text = stringResource(R.string.take_payment_text),
                color = Color.surfaceGray06,
                style = typography.body1
            )
        }

        // Gaps come only from bottom paddings, since spacedBy(0.dp) adds none.
        Text(
            modifier = Modifier.padding(bottom = 4.dp),
            text = stringResource(R.string.amount_to_pay),
            color = Color.surfaceGray07,
            style = typography.overline
        )

        // The amount string is shown as given, with no formatting applied here.
        Text(
            text = step.paymentAmountFullPrice,
            color = Color.surfaceGray06,
            style = typography.h2
        )

    }
}
