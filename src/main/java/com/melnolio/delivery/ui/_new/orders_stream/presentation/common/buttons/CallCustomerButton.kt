/*
 * Renders an outline button that, when tapped, asks CallCustomerButtonVM to call the customer of
 * the given step, passing along the hosting activity.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui.component.buttons.textbuttons.OutlineTextButton
import com.melnolio.delivery.util.platform.activity
import com.melnolio.delivery.resources.R
import org.koin.androidx.compose.koinViewModel

@Composable
fun CallCustomerButton(step: DomainStep) {
    val context = LocalContext.current
    // If the context does not resolve to an Activity, the function returns early and no button is
    // drawn, because callClient needs an activity.
    val activity = context.activity as? Activity ?: return
    val vm = koinViewModel<CallCustomerButtonVM>()
    OutlineTextButton(
        text = stringResource(R.string.call_customer),
        onClick = { vm.callClient(activity, step) },
    )
}
