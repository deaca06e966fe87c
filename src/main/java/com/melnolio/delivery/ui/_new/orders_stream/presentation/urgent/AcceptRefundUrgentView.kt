/*
 * Shows a notice that orders were canceled, with the title and subtitle chosen from the step. On
 * tap, it records the event through the Koin-provided view model and then passes the same step
 * back to the caller's suspend commit in a coroutine.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.urgent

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
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AcceptRefundStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.PromptTextView
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import com.melnolio.delivery.ui.theme.surfaceGray06
import com.melnolio.delivery.ui.theme.typography
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
fun AcceptRefundUrgentView(
    step: AcceptRefundStep,
    commit: suspend (DomainStep) -> Unit,
) {
    val vm = koinViewModel<AcceptRefundUrgentVM>()
    // This scope is tied to the composition, so a commit still running when the view leaves
    // composition is cancelled.
    val scope = rememberCoroutineScope()

    // Only an order count of exactly one puts the short codes in the title; a count of 3, or 0,
    // gets the generic canceled title.
    val title = if (step.orderCount == 1) {
        stringResource(R.string.order_number_canceled, step.shortCodes)
    } else {
        stringResource(R.string.order_canceled)
    }

    // If no orders remain to deliver, the subtitle switches to the return-only wording.
    val subtitle = if (step.hasOrdersToDeliver) {
        stringResource(R.string.order_canceled_bottomsheet_subtitle)
    } else {
        stringResource(
            R.string.order_canceled_bottomsheet_only_return_orders_subtitle,
        )
    }

    Column(
        modifier = Modifier
            .padding(horizontal = 24.dp)
            .padding(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            color = Color.surfaceGray06,
            style = typography.h4,
        )
        PromptTextView(
            text = subtitle,
        )
        PrimaryTextButton(
            text = stringResource(R.string.nice),
            onClick = {
                vm.trackFromRefundedView(step)
                scope.launch {
                    // Tracking has already run synchronously, so it is recorded even if this
                    // commit fails or is cancelled.
                    commit(step)
                }
            },
        )
    }
}
