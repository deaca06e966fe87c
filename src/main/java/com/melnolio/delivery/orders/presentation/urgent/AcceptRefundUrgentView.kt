/*
 * Composable content for the urgent refund step: a title, a prompt subtitle and a single
 * confirming button. The texts are chosen from the step's order count and whether orders remain to
 * deliver. The button first records analytics through AcceptRefundUrgentVM, then passes the same
 * step to the caller's suspend commit in a coroutine tied to this composition.
 */
package com.melnolio.delivery.orders.presentation.urgent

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
import com.melnolio.delivery.orders.models.steps.AcceptRefundStep
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.presentation.common.PromptTextView
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.surfaceGray06
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
internal fun AcceptRefundUrgentView(
  step: AcceptRefundStep,
  commit: suspend (DomainStep) -> Unit
) {
  val vm: AcceptRefundUrgentVM = koinViewModel()
  // commit is a suspend function but onClick is not, so it is launched in this scope, which is
  // cancelled when the view leaves composition.
  val scope = rememberCoroutineScope()

  // Only an orderCount of exactly 1 gets the numbered title with shortCodes; a count of 0 or 2
  // falls back to the generic canceled text.
  val title = if (step.orderCount == 1) {
    stringResource(R.string.order_number_canceled, step.shortCodes)
  } else {
    stringResource(R.string.order_canceled)
  }

  // When nothing remains to deliver, the subtitle variant about returning orders is shown instead.
  val subtitle = if (step.hasOrdersToDeliver) {
    stringResource(R.string.order_canceled_bottomsheet_subtitle)
  } else {
    stringResource(R.string.order_canceled_bottomsheet_only_return_orders_subtitle)
  }

  Column(
    modifier = Modifier
        .padding(horizontal = 24.dp)
        .padding(bottom = 24.dp),
    verticalArrangement = Arrangement.spacedBy(24.dp),
    horizontalAlignment = Alignment.Start
  ) {
    Text(
      text = title,
      color = Color.surfaceGray06,
      style = Typography.h4,
    )
    PromptTextView(promptText = subtitle)
    // Tracking runs synchronously before the launch, so the events are sent even if commit later
    // fails or is cancelled.
    PrimaryTextButton(
      text = stringResource(R.string.nice),
      onClick = {
        vm.trackFromRefundedView(step)
        scope.launch {
          // The AcceptRefundStep itself is passed on as the DomainStep.
          commit(step)
        }
      }
    )
  }
}
