/*
 * Renders the main action button for an order step. It picks the label from the step's type and
 * payment or condition flags, then disables the button once the step is completed or blocked. A
 * completed step also gets a gray check icon before its label. Step types with no label here
 * produce no button; a debug build shows a short debug text in its place.
 */
package com.melnolio.delivery.orders.presentation.common.buttons

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.orders.models.steps.AcceptOrderStep
import com.melnolio.delivery.orders.models.steps.AtCustomerStep
import com.melnolio.delivery.orders.models.steps.Condition
import com.melnolio.delivery.orders.models.steps.CustomerNotRespondingOrRefusedProblemStep
import com.melnolio.delivery.orders.models.steps.DeliverRefundStep
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.GoingToCustomerStep
import com.melnolio.delivery.orders.models.steps.GoingToPickupPointStep
import com.melnolio.delivery.orders.models.steps.PaymentStep
import com.melnolio.delivery.orders.models.steps.ReceiveOrderStep
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.buttons.DefaultButton
import com.melnolio.delivery.ui.component.buttons.primaryButtonColors
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.surfaceGray05

import java.util.Locale

import org.koin.compose.koinInject

@Composable
fun PrimaryActionButton(
    step: DomainStep,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Several step types share a label: GoingToPickupPointStep and GoingToCustomerStep both map to
    // take_on_place, and PaymentStep reuses get_payment.
    val text = when (step) {
        is AcceptOrderStep -> stringResource(R.string.order_begin_take)
        is GoingToPickupPointStep -> stringResource(R.string.take_on_place)
        is ReceiveOrderStep -> {
            // Only a condition of kind OtpConfirmation switches the label; a step whose conditions
            // are empty or hold other kinds keeps order_taken.
            if (step.base.conditions.any { it.kind == Condition.Kind.OtpConfirmation }) {
                stringResource(R.string.order_take_with_conditions)
            } else {
                stringResource(R.string.order_taken)
            }
        }

        is GoingToCustomerStep -> stringResource(R.string.take_on_place)
        is AtCustomerStep -> {
            // An unpaid order shows get_payment so that payment comes before handover; isPaid true
            // shows handover_order.
            if (step.isPaid) {
                stringResource(R.string.handover_order)
            } else {
                stringResource(R.string.get_payment)
            }
        }

        is PaymentStep -> stringResource(R.string.get_payment)
        is DeliverRefundStep -> stringResource(R.string.return_order)
        is CustomerNotRespondingOrRefusedProblemStep -> {
            // Same paid or unpaid choice as AtCustomerStep.
            if (step.isPaid) {
                stringResource(R.string.handover_order)
            } else {
                stringResource(R.string.get_payment)
            }
        }

        else -> {
            // AppConfig is injected only on this branch, so known step types never resolve it.
            val config = koinInject<AppConfig>()
            if (config.isDebug) {
                Text(text = "[DEBUG] unhandled step type: ${step.base.stepName.rawValue}")
            }
            // Returning from the composable skips the button entirely, so an unhandled step shows
            // the debug text or nothing.
            return
        }
    }
    // A completed step stays visible but cannot be clicked. For example, completed=false and
    // blocked=true give enabled=false.
    val enabled = !step.base.completed && !step.base.blocked

    DefaultButton(
        modifier = modifier,
        colors = primaryButtonColors,
        enabled = enabled,
        onClick = onClick
    ) {
        Row (
            horizontalArrangement = Arrangement.spacedBy(7.dp)
        ) {
            // The check icon appears only for completed steps, which are also always disabled.
            if (step.base.completed) {
                Image(
                    painter = painterResource(com.melnolio.delivery.ui.R.drawable.ic_check_gray),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(color = Color.surfaceGray05)
                )
            }

            Text(
                text = text.uppercase(Locale.ROOT),
                style = Typography.button
            )
        }
    }
}
