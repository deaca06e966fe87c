/*
 * Builds the order-stream screen host: it hands its caller the view model's commit function, then
 * shows the overlays the view model drives: a banner, a progress indicator, sheets for scanning a
 * QR code and typing a one-time code, a hold-to-confirm step and a camera picker. Each sheet
 * answers its request object through confirm, so whatever waits on that request receives the
 * scanned or typed value. The code text field belongs to the view model and is shared with the
 * code sheet, which enables its OK button only at the full digit count; dismissing that sheet
 * clears the field.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text2.input.TextFieldState
import androidx.compose.foundation.text2.input.clearText
import androidx.compose.foundation.text2.input.placeCursorAtEnd
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.melnolio.delivery.network.isNetworkError
import com.melnolio.delivery.ui._new.extensions.banner as errorBanner
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons.CallSupervisorButton
import com.melnolio.delivery.ui._new.orders_stream.types.IncorrectOTPWarningThresholdExceededException
import com.melnolio.delivery.ui._new.views.CameraPicker
import com.melnolio.delivery.ui.basecomposeviews.camera.BarcodeReader
import com.melnolio.delivery.ui.component.Banner
import com.melnolio.delivery.ui.component.BannerData
import com.melnolio.delivery.ui.component.BannerType
import com.melnolio.delivery.ui.component.BottomSheet
import com.melnolio.delivery.ui.component.HoldToConfirm
import com.melnolio.delivery.ui.component.InProgress
import com.melnolio.delivery.ui.component.OTPInputView
import com.melnolio.delivery.ui.component.TitleView
import com.melnolio.delivery.ui.component.VerticalSpacer
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import com.melnolio.delivery.ui.component.confirm
import com.melnolio.delivery.ui.modifier.requestFocusOnWindowFocused
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.ui.theme.surfaceGray06
import com.melnolio.delivery.ui.theme.typography
import com.melnolio.delivery.util.platform.showIme
import com.melnolio.repo.models.CodeConfirmationHasFailedException
import com.melnolio.delivery.resources.R

/**
 * Maps a failure to the banner shown for it, or null when no banner should appear. The threshold
 * exception has no banner of its own and reuses the banner of its cause.
 */
private fun Throwable.banner(): BannerData? = when (this) {
    is IncorrectOTPWarningThresholdExceededException -> cause.banner()
    is CodeConfirmationHasFailedException -> BannerData(
        LocalizedString.resource(R.string.otp_incorrect_error_message),
        type = BannerType.ERROR
    )
    // Network errors are not shown as a banner
    else -> if (isNetworkError()) null else errorBanner()
}

@Composable
fun StreamControllerUI(
    content: @Composable (suspend (StepCommitConfig) -> Unit) -> Unit
) {
    // Obtained from the nearest ViewModelStoreOwner, so every call in the same owner shares one
    // instance and its requests.
    val uivm = viewModel<StreamControllerUIVM>()

    // Collected as Compose state, so a change in loading recomposes this function and updates the
    // progress overlay.
    val inProgress by uivm.loading.collectAsState()

    // The caller receives commit as a suspend function, so it must call it from a coroutine.
    content(uivm::commit)

    Banner(uivm.banner)

    InProgress(inProgress)
    BottomSheet(uivm.requestQRCode) {
        // The reader's result goes straight into confirm, so the first decoded code answers the
        // pending QR request.
        QRCodeSheet(it.text) { code ->
            uivm.requestQRCode.confirm(code)
        }
    }
    BottomSheet(
        request = uivm.requestOtpCode,
        onDismissRequest = remember(uivm.otpField) { uivm.otpField::clearText }
    ) {
        OTPCodeSheet(
            title = it.text,
            state = uivm.otpField,
            onCode = { value ->
                uivm.requestOtpCode.confirm(value, false)
            }
        )
        // Nested in the code sheet's content, so the warning can appear only while the code sheet
        // is composed.
        BottomSheet(request = uivm.showOTPWarning) {
            OTPThresholdExceededSheet()
        }
    }
    HoldToConfirm(request = uivm.confirmTerminalStep)

    CameraPicker(request = uivm.requestPhoto)
}

@Composable
private fun QRCodeSheet(
    text: String,
    onResult : (String) -> Unit
) {
    Column(
        modifier = Modifier
            .padding(horizontal = 24.dp)
            .padding(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp),
        horizontalAlignment = Alignment.Start
    ) {
        TitleView(title = stringResource(R.string.scan_qr_code_bottomsheet_title))
        VerticalSpacer(24)
        androidx.compose.material.Text(text = text, style = typography.body1, color = Color.surfaceGray06)
        VerticalSpacer(16)

        BarcodeReader(onResult)
    }
}

@Composable
private fun OTPCodeSheet(
    title: String,
    state: TextFieldState,
    digitCount: Int = 6,
    onCode: (String) -> Unit
) {
    val view = LocalView.current
    // Remembered so the same requester survives recomposition and stays attached to the input's
    // modifier.
    val requester = remember { FocusRequester() }

    // Moves the cursor to the end, focuses the input and opens the keyboard
    fun showIme() {
        // The cursor goes to the end first, so new digits are appended after any already typed.
        state.edit { placeCursorAtEnd() }
        requester.requestFocus()
        view.showIme()
    }

    Column(
        modifier = Modifier
            .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TitleView(title = title)
        VerticalSpacer(24)

        // Focus is requested once the window gains focus, and the input calls showIme when it
        // wants the keyboard again.
        OTPInputView(
            modifier = Modifier.requestFocusOnWindowFocused(requester),
            codeDigitCount = digitCount,
            state = state,
            onRequestInputOTPService = ::showIme,
            onCode = onCode
        )

        VerticalSpacer(16)
        val buttonTitle = stringResource(android.R.string.ok).uppercase()
        // With the default of 6, a field holding 5 characters leaves the button disabled, and 6
        // enables it.
        val enable = state.text.length == digitCount
        PrimaryTextButton(
            title = buttonTitle,
            enable = enable,
            action = remember(state, digitCount, onCode) {
                {
                    // Read at click time, not at composition, so the button submits the field's
                    // current text.
                    val text = state.text
                    when {
                        // The length is checked again, so a click with too few or too many
                        // characters does nothing.
                        text.length == digitCount -> {
                            onCode.invoke(text.toString())
                        }
                        else -> Unit
                    }
                }
            }
        )
    }
}

@Composable
private fun OTPThresholdExceededSheet() {
    Column(
        modifier = Modifier
            .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Shown after repeated wrong codes, together with a button to call a supervisor.
        androidx.compose.material.Text(
            text = stringResource(R.string.otp_code_was_incorrect_many_times),
            style = typography.subtitle1,
            color = Color.surfaceGray06
        )
        VerticalSpacer(16)
        CallSupervisorButton()
    }
}
