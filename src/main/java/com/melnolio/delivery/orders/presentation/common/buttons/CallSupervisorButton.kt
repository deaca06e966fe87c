/*
 * Shows a black button that asks its view model to fetch and dial the supervisor's phone, plus a
 * progress indicator driven by the view model's loading flag.
 */
package com.melnolio.delivery.orders.presentation.common.buttons

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.InProgress
import com.melnolio.delivery.ui.component.buttons.textbuttons.BlackTextButton
import com.melnolio.delivery.util.platform.getActivity

import org.koin.androidx.compose.koinViewModel

@Composable
fun CallSupervisorButton() {
    // Without an activity, neither the button nor the indicator is drawn.
    val activity = LocalContext.current.getActivity() ?: return
    val viewModel: CallSupervisorButtonVM = koinViewModel()
    // Collecting the flow recomposes the indicator whenever a lookup starts or ends.
    val inProgress by viewModel.loading.collectAsState()
    BlackTextButton(
        onClick = { viewModel.callSupervisor(activity) },
        text = stringResource(R.string.call_supervisor)
    )

    InProgress(inProgress)
}
