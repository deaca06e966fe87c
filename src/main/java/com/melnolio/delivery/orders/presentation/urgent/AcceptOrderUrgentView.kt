/*
 * Renders the urgent order acceptance screen: a scrollable block with a pluralized order-count
 * title, an optional countdown to the step deadline and the order info, followed by a primary
 * action button. The view model from Koin gets one tracking call when the view enters composition
 * and another on click. On click, tracking and commit run in sequence in one coroutine, so commit
 * starts only after trackAcceptOrders returns.
 */
package com.melnolio.delivery.orders.presentation.urgent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.orders.models.steps.AcceptOrderStep
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.presentation.common.AcceptOrderInfoView
import com.melnolio.delivery.orders.presentation.common.buttons.PrimaryActionButton
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.CountDownText
import com.melnolio.delivery.ui.component.ScrollView
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.surfaceGray06
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
fun AcceptOrderUrgentView(step: AcceptOrderStep, commit: suspend (DomainStep) -> Unit) {
    val viewModel: AcceptOrderUrgentVM = koinViewModel()

    val screenHeight = LocalConfiguration.current.screenHeightDp

    Column(verticalArrangement = Arrangement.spacedBy(0.dp), horizontalAlignment = Alignment.Start) {
        // Taller screens get more room for the scrollable order info
        ScrollView(modifier = Modifier.heightIn(max = if (screenHeight > 600) 500.dp else 350.dp)) {
            Column(verticalArrangement = Arrangement.spacedBy(0.dp)) {
                Row(
                    modifier = Modifier.padding(horizontal = 24.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        modifier = Modifier.fillMaxWidth().weight(1f, fill = false),
                        text = pluralStringResource(R.plurals.accept_N_orders, step.orderCount, step.orderCount),
                        style = Typography.h4,
                        color = Color.surfaceGray06
                    )

                    // The countdown appears only when the step has a deadline.
                    step.base.stepDeadline?.let { CountDownText(it) }
                }

                AcceptOrderInfoView(step)
            }
        }
        PrimaryActionButton(
            step = step,
            modifier = Modifier.padding(24.dp),
            onClick = { viewModel.viewModelScope.launch { viewModel.trackAcceptOrders(step); commit(step) } }
        )
    }

    // The Unit key runs this once per entry into composition, not on recomposition or when step
    // changes.
    LaunchedEffect(Unit) {
        viewModel.trackNewOrderAppear(step)
    }
}
