/*
 * Renders an urgent accept-orders step: a height-capped scrolling block with the pluralized order
 * count, an optional countdown and the order details, above a primary action button. A view model
 * from Koin receives two tracking calls. The appearance is tracked once when the view enters
 * composition. A button press launches, in the view model's scope, the accept tracking and then
 * commit with the same step.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.urgent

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
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AcceptOrderStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.AcceptOrderInfoView
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.CountDownText
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons.PrimaryActionButton
import com.melnolio.delivery.ui.component.ScrollView
import com.melnolio.delivery.ui.theme.surfaceGray06
import com.melnolio.delivery.ui.theme.typography
import kotlinx.coroutines.launch
import org.koin.androidx.compose.getViewModel

@Composable
fun AcceptOrderUrgentView(step: AcceptOrderStep, commit: suspend (DomainStep) -> Unit) {
    // Koin supplies the view model, and coroutines in its viewModelScope are not cancelled when
    // this composable leaves composition after commit.
    val vm = getViewModel<AcceptOrderUrgentVM>()
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    // The height cap compares strictly, so a 700dp screen allows 500dp of details while a screen
    // of exactly 600dp gets 350dp.
    Column(verticalArrangement = Arrangement.spacedBy(0.dp)) {
        // Taller screens get more room for the scrollable order details
        ScrollView(Modifier.heightIn(max = (if (screenHeight > 600.dp) 500 else 350).dp)) {
            Column(verticalArrangement = Arrangement.spacedBy(0.dp)) {

                Row(
                    modifier = Modifier.padding(horizontal = 24.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // orderCount both picks the plural form and fills its placeholder, so 3
                    // selects the form for three and prints 3; weight with fill false lets the
                    // title shrink so the countdown keeps its width.
                    Text(
                        text = pluralStringResource(
                            R.plurals.accept_N_orders,
                            step.orderCount,
                            step.orderCount
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f, false),
                        color = Color.surfaceGray06,
                        style = typography.h4,
                    )
                    // The countdown appears only when the step carries a deadline.
                    step.base.stepDeadline?.let { CountDownText(it) }
                }
                AcceptOrderInfoView(step)
            }
        }
        // Tracking runs before commit inside one coroutine, so if trackAcceptOrders throws, commit
        // is never reached.
        PrimaryActionButton(step, modifier = Modifier.padding(24.dp), onClick = {
            vm.viewModelScope.launch { vm.trackAcceptOrders(step); commit(step) }
        })

    }
    // The Unit key makes this fire once per entry into composition, not on recomposition or when a
    // different step is passed in.
    LaunchedEffect(Unit) { vm.trackNewOrderAppear(step) }
}
