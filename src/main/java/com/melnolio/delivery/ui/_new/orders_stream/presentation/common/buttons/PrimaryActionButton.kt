/*
 * Draws the full-width primary action button for an order-flow step. The label is picked from the
 * step's runtime type, and a step type with no label returns early, so nothing is drawn. The
 * step's base flags then set the enabled state and the disabled border, and a completed step gets
 * a gray check mark before its label. Clicks go straight to the caller's action with no extra
 * checks.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AcceptOrderStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AtCustomerStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.Condition
import com.melnolio.delivery.ui._new.orders_stream.models.steps.CustomerNotRespondingOrRefusedProblemStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DeliverRefundStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.GoingToCustomerStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.GoingToPickupPointStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.PaymentStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.ReceiveOrderStep
import com.melnolio.delivery.ui.component.buttons.primaryButtonColors
import com.melnolio.delivery.ui.theme.shapes
import com.melnolio.delivery.ui.theme.surfaceGray03
import com.melnolio.delivery.ui.theme.surfaceGray05
import com.melnolio.delivery.ui.theme.typography
import java.util.Locale

@Composable
internal fun PrimaryActionButton(
    step: DomainStep,
    modifier: Modifier = Modifier,
    action: () -> Unit
) {
    // Steps that are checked by type come first; the else branch leaves the composable before
    // Button is ever composed.
    val label = when (step) {
        is AcceptOrderStep -> stringResource(R.string.order_begin_take)
        is GoingToPickupPointStep -> stringResource(R.string.take_on_place)
        is ReceiveOrderStep -> {
            // A receive step with at least one OTP-confirmation condition gets the conditional
            // pickup label; with no such condition, or an empty list, it gets the plain taken
            // label.
            when (step.base.conditions.any { it.kind == Condition.Kind.OtpConfirmation }) {
                true -> stringResource(R.string.order_take_with_conditions)
                false -> stringResource(R.string.order_taken)
            }
        }
        is GoingToCustomerStep -> stringResource(R.string.take_on_place)
        is AtCustomerStep -> when {
            // Whether the customer has paid decides between handing over the order and collecting
            // payment first.
            step.isPaid() -> stringResource(R.string.handover_order)
            else -> stringResource(R.string.get_payment)
        }
        is PaymentStep -> stringResource(R.string.get_payment)
        is DeliverRefundStep -> stringResource(R.string.return_order)
        is CustomerNotRespondingOrRefusedProblemStep -> {
            // This follows the same paid/unpaid split as the at-customer step, so both give the
            // same two labels.
            when (step.isPaid()) {
                true -> stringResource(R.string.handover_order)
                false -> stringResource(R.string.get_payment)
            }
        }
        else -> {
            // Other steps have no primary action, so nothing is drawn
            return
        }
    }

    // Either flag disables the button. For example, completed=false and blocked=true gives a
    // disabled button with a gray border but no check mark.
    val enabled = !step.base.completed && !step.base.blocked
    // The border is drawn only when the button is disabled, and the zero content padding lets the
    // Row below set the inner spacing.
    Button(
        onClick = action,
        modifier = modifier
            .height(48.dp)
            .fillMaxWidth(),
        enabled = enabled,
        shape = shapes.medium,
        border = if (enabled) null else BorderStroke(1.dp, surfaceGray03),
        colors = primaryButtonColors(),
        contentPadding = PaddingValues(0.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(7.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The check mark depends on completed alone, not on blocked.
            if (step.base.completed) {
                Image(
                    painter = painterResource(id = com.melnolio.delivery.R.drawable.ic_check_gray),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(Color.surfaceGray05)
                )
            }
            // Locale.ROOT keeps the uppercasing the same on every device, whatever its locale's
            // case rules.
            Text(label.uppercase(Locale.ROOT), style = typography.button)
        }
    }
}
