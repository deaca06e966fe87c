/*
 * Shows a black button that asks CallSupervisorButtonVM to call the supervisor. Below it, a
 * progress indicator follows the VM's loading flag while the number is being fetched.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.melnolio.delivery.ui.component.InProgress
import com.melnolio.delivery.ui.component.buttons.textbuttons.BlackTextButton
import com.melnolio.delivery.util.platform.activity
import com.melnolio.delivery.resources.R
import org.koin.androidx.compose.koinViewModel

@Composable
fun CallSupervisorButton() {
    val context = LocalContext.current
    // If the context does not resolve to an Activity, neither the button nor the indicator is
    // drawn.
    val activity = context.activity as? Activity ?: return
    val vm = koinViewModel<CallSupervisorButtonVM>()
    // Collecting the flow recomposes this function whenever loading changes, so InProgress shows
    // or hides along with the request.
    val loading by vm.loading.collectAsState()
    BlackTextButton(
        text = stringResource(R.string.call_supervisor),
        onClick = { vm.callSupervisor(activity) },
    )
    InProgress(loading)
}
