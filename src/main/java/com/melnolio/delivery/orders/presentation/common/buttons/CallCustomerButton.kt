/*
 * Shows an outlined button that, when tapped, asks its Koin-provided view model to dial the
 * customer of the given step from the hosting activity.
 */
package com.melnolio.delivery.orders.presentation.common.buttons

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.buttons.textbuttons.OutlineTextButton
import com.melnolio.delivery.util.platform.getActivity

import org.koin.androidx.compose.koinViewModel

@Composable
fun CallCustomerButton(step: DomainStep) {
    // If the context yields no activity, the composable returns early and no button is drawn.
    val activity = LocalContext.current.getActivity() ?: return
    val viewModel: CallCustomerButtonVM = koinViewModel()
    OutlineTextButton(
        stringResource(R.string.call_customer),
        onClick = { viewModel.callClient(activity, step) }
    )
}
