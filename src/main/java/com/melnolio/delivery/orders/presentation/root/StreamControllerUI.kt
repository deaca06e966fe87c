/*
 * Wraps a screen's content with the overlays driven by a StreamControllerUIVM view model: a
 * loading indicator, an error banner, bottom sheets that ask for a QR code or a one-time code, a
 * hold-to-confirm prompt and a camera picker. The content receives the view model's commit
 * function, so steps are committed through the view model. Each sheet is bound to a request field
 * of the view model and hands its answer back by calling confirm on that same field. The one-time
 * code being typed is kept in the view model's otpField and is cleared whenever its sheet is
 * hidden. The banner function turns a thrown error into the banner to show, or into none.
 */
package com.melnolio.delivery.orders.presentation.root

import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.clearText
import androidx.compose.foundation.text.input.placeCursorAtEnd
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.network.isNetworkError
import com.melnolio.delivery.orders.extensions.banner as extensionBanner
import com.melnolio.delivery.orders.models.CodeConfirmationHasFailedException
import com.melnolio.delivery.orders.presentation.camera.BarcodeReader
import com.melnolio.delivery.orders.presentation.camera.CameraPicker
import com.melnolio.delivery.orders.presentation.common.buttons.CallSupervisorButton
import com.melnolio.delivery.orders.types.IncorrectOTPWarningThresholdExceededException
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.BannerData
import com.melnolio.delivery.ui.component.Banner
import com.melnolio.delivery.ui.component.BannerType
import com.melnolio.delivery.ui.component.BottomSheet
import com.melnolio.delivery.ui.component.FullscreenLoader
import com.melnolio.delivery.ui.component.HoldToConfirm
import com.melnolio.delivery.ui.component.InProgress
import com.melnolio.delivery.ui.component.OTPInputView
import com.melnolio.delivery.ui.component.confirm
import com.melnolio.delivery.ui.component.VerticalSpacer
import com.melnolio.delivery.ui.component.TitleView
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import com.melnolio.delivery.ui.modifier.requestFocusOnWindowFocused
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.ui.theme.surfaceGray06
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.util.platform.showIme
import org.koin.androidx.compose.koinViewModel

/**
 * Maps an error to a banner, or to null for no banner. A threshold-exceeded error is unwrapped and
 * its cause is mapped instead, so a CodeConfirmationHasFailedException wrapped in one still gives
 * the incorrect-code error banner.
 */
internal fun banner(e: Throwable): BannerData? {
    return when {
        e is IncorrectOTPWarningThresholdExceededException -> banner(e.cause)

        e is CodeConfirmationHasFailedException -> {
            BannerData(
                title = LocalizedString.resource(R.string.otp_incorrect_error_message),
                type = BannerType.ERROR
            )
        }

        // The type checks run before this one, so a code-confirmation failure gets its banner even
        // if it also counts as a network error. Network errors give no banner here, and every
        // other error gets the banner that its extension defines.
        e.isNetworkError -> null
        else -> e.extensionBanner()
    }
}

@Composable
fun StreamControllerUI(
    content: @Composable (onCommit: suspend (StepCommitConfig) -> Unit) -> Unit
) {
    val vm = koinViewModel<StreamControllerUIVM>()
    val state = vm.loading.collectAsState()
    // The content receives vm::commit as its onCommit callback.
    content(vm::commit)
    Banner(vm.banner)
    InProgress(enabled = state.value)
    BottomSheet(value = vm.requestQRCode) {
        QRCodeSheet(confirmTitle = it.text) {
            vm.requestQRCode.confirm(it)
        }
    }
    // onHide clears the typed code, so a reopened code sheet starts empty rather than showing the
    // previous attempt.
    BottomSheet(
        value = vm.requestOtpCode,
        onHide = vm.otpField::clearText
    ) {
        OTPCodeSheet(
            confirmTitle = it.text,
            state = vm.otpField
        ) {
            vm.requestOtpCode.confirm(it, false)
        }

        // The warning sheet is declared inside the code sheet's content, not beside it.
        BottomSheet(value = vm.showOTPWarning) {
            OTPThresholdExceededSheet()
        }
    }

    HoldToConfirm(vm.confirmTerminalStep)
    CameraPicker(vm.requestPhoto)
}

@Composable
private fun QRCodeSheet(confirmTitle: String, onCode: (String) -> Unit) {
    Column(
        modifier = Modifier
            .padding(horizontal = 24.dp)
            .padding(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp),
        horizontalAlignment = Alignment.Start
    ) {
        TitleView(
            title = stringResource(R.string.scan_qr_code_bottomsheet_title),
        )
        VerticalSpacer(24)
        Text(
            text = confirmTitle,
            color = Color.surfaceGray06,
            style = Typography.body1,
        )
        VerticalSpacer(16)
        // Every code the reader reports goes straight to onCode, which confirms the pending QR
        // request.
        BarcodeReader(barcodeListener = onCode)
    }
}

/**
 * Confirm is reached by two paths: OTPInputView's onComplete, or the OK button once exactly
 * otpLength characters are entered. For example, with the default of 6, typing 5 characters keeps
 * OK disabled.
 */
@Composable
private fun OTPCodeSheet(
    confirmTitle: String,
    state: TextFieldState,
    otpLength: Int = 6,
    confirm: (String) -> Unit
) {
    val view = LocalView.current
    val requester = remember { FocusRequester() }
    FullscreenLoader(maxOverlay = 1f)
    Column(
        modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TitleView(
            title = confirmTitle,
        )
        VerticalSpacer(24)
        OTPInputView(
            modifier = Modifier.requestFocusOnWindowFocused(requester),
            length = otpLength,
            state = state,
            onClick = remember(state, view) {
                {
                    focusAndShowKeyboard(
                        state = state,
                        requester = requester,
                        view = view
                    )
                }
            },
            onComplete = confirm
        )
        VerticalSpacer(16)
        PrimaryTextButton(
            text = stringResource(id = android.R.string.ok).uppercase(),
            enabled = state.text.length == otpLength,
            onClick = remember(state, confirm, otpLength) {
                {
                    // The length is checked again when clicked, because enabled comes from the
                    // last composition and the text may have changed since. Only a full code of
                    // otpLength characters (6 by default) is confirmed.
                    val current = state.text
                    if (current.length == otpLength) {
                        confirm(current.toString())
                    }
                }
            }
        )
    }
}

// Moves the cursor to the end of the input, focuses it and opens the keyboard.
private fun focusAndShowKeyboard(
    state: TextFieldState,
    requester: FocusRequester,
    view: View,
) {
    // The cursor is placed at the end first, so when the keyboard opens, typing continues the code
    // already entered instead of inserting into its middle.
    state.edit {
        placeCursorAtEnd()
    }

    requester.requestFocus()
    view.showIme()
}

/**
 * Shown when the code was entered incorrectly too many times. It offers only an explanation and a
 * button to call a supervisor, with no input of its own.
 */
@Composable
private fun OTPThresholdExceededSheet() {
    Column(
        modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.otp_code_was_incorrect_many_times),
            color = Color.surfaceGray06,
            style = Typography.subtitle1,
        )

        VerticalSpacer(16)
        CallSupervisorButton()
    }
}
