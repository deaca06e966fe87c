/*
 * Shows the payment-taking step of an order: PaymentStepView fills the caller's screen template
 * with a title, the step deadline, a payment-method row, the amount body and one primary button.
 * Pressing the button starts a coroutine that first reports the step to PaymentStepVM and then
 * passes the same step to the caller's commit. PaymentStepViewContent draws the body from the
 * step's payment method and its preformatted full-price text.
 */
package com.melnolio.delivery.orders.presentation.details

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

import com.melnolio.delivery.orders.models.orders_stream.Delivery
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.PaymentStep
import com.melnolio.delivery.orders.presentation.common.buttons.PrimaryActionButton
import com.melnolio.delivery.orders.presentation.common.rows.PaymentMethodInfoRow
import com.melnolio.delivery.orders.types.ScreenContentTemplate
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.AllowOfflineMode
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.notificationInformation01
import com.melnolio.delivery.ui.theme.surfaceGray06
import com.melnolio.delivery.ui.theme.surfaceGray07

import kotlinx.coroutines.launch

import org.koin.androidx.compose.koinViewModel

@Composable
fun PaymentStepView(
    step: PaymentStep,
    commit: suspend (DomainStep) -> Unit,
    template: ScreenContentTemplate
) {
    val vm = koinViewModel<PaymentStepVM>()
    // Work launched from this scope is cancelled when the composable leaves composition, so a
    // commit still in progress can be dropped at that point.
    val scope = rememberCoroutineScope()
    AllowOfflineMode()
    template(
        title = stringResource(R.string.take_payment_title),
        time = step.base.stepDeadline,
        information = { PaymentMethodInfoRow(step,Color.notificationInformation01) },
        content = { PaymentStepViewContent(step) },
        actions = {
            PrimaryActionButton(step = step, onClick = {
                scope.launch {
                    // Tracking runs before commit in the same coroutine, so if tracking throws,
                    // commit is never reached.
                    vm.trackTargetDelivered(step)
                    commit(step)
                }
            })
        }
    )
}


@Composable
private fun PaymentStepViewContent(
    step: PaymentStep
) {
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Every method except Cash gets the extra instruction text; for Cash the body shows only
        // the label and the amount.
        if (step.paymentMethod != Delivery.PaymentMethod.Cash) {
            Text(
                text = stringResource(R.string.take_payment_text),
                modifier = Modifier.padding(bottom = 20.dp),
                color = Color.surfaceGray06,
                style = Typography.body1
            )
        }

        Text(
            text = stringResource(R.string.amount_to_pay),
            modifier = Modifier.padding(bottom = 4.dp),
            color = Color.surfaceGray07,
            style = Typography.overline
        )
        // The amount string is shown exactly as the step provides it, with no formatting done
        // here.
        Text(
            text = step.paymentAmountFullPrice,
            color = Color.surfaceGray06,
            style = Typography.h2
        )
    }
}
