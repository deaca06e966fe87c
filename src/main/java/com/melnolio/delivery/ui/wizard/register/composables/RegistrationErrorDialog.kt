/*
 * Shows a modal dialog with a single message chosen from the view model's last registration error,
 * plus an OK action. Both the OK tap and the dialog's own dismiss request call the caller's
 * onDismiss.
 */
package com.melnolio.delivery.ui.wizard.register.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.VerticalSpacer
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.notificationInformation03
import com.melnolio.delivery.ui.wizard.register.RegistrationError
import com.melnolio.delivery.ui.wizard.register.RegistrationViewModel

@Composable
fun RegistrationErrorDialog(modifier: Modifier, vm: RegistrationViewModel, onDismiss: () -> Unit) {

    // Both strings are resolved on every composition, even though only one can be shown.
    val noInternetError = stringResource(id = R.string.no_network_error)
    val webViewError = stringResource(id = R.string.webview_error)

    // Checked top to bottom: an ApiError carrying text shows that text. An ApiError with null
    // text, any other error type, or a null lastError falls through to the webview message. The
    // no-network case uses its own string.
    val errMsg = when {
        vm.lastError is RegistrationError.ApiError && (vm.lastError as RegistrationError.ApiError).errorText != null ->
            (vm.lastError as RegistrationError.ApiError).errorText!!
        vm.lastError is RegistrationError.NotInternetConnectionError -> noInternetError
        else -> webViewError
    }

    // A back press or an outside tap triggers the same callback as OK. The dialog stays on screen
    // until the caller stops composing it.
    Dialog(onDismissRequest = onDismiss) {
        // The caller's modifier is kept and then given a fixed 280dp width and a white rounded
        // background.
        Column(
            modifier = modifier
                .width(280.dp)
                .background(Color.White, RoundedCornerShape(4.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            VerticalSpacer(16)

            Text(
                text = errMsg,
                style = Typography.subtitle1,
                modifier = Modifier.padding(horizontal = 24.dp)
            )

            VerticalSpacer(28)

            // This fills the 52dp-high row and pushes OK to the end edge, 16dp in from it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.CenterEnd,

                ) {
                Text(
                    text = "OK",
                    style = Typography.button,
                    color = notificationInformation03,
                    modifier = Modifier.clickable {
                        // Only the caller's callback runs here; this composable holds no
                        // visibility state of its own.
                        onDismiss()
                    }
                )
            }
        }
    }
}
