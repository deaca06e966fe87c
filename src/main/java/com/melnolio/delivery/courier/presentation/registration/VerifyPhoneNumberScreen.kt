/*
 * Shows the registration step where the courier enters the code sent to their phone. The layout
 * has a scrolling body over a footer that stays fixed: the body holds an illustration, the target
 * number, the PIN input and a resend timer, and the footer holds the change-number and confirm
 * buttons. The screen reads the view model's loading flag, PIN entries and seconds to retry, and
 * passes user actions to submit and resendCode. Leaving the composition calls resetState.
 */
package com.melnolio.delivery.courier.presentation.registration

import android.telephony.PhoneNumberUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.analytics.AnalyticsScreen
import com.melnolio.delivery.ui.component.BackButtonType
import com.melnolio.delivery.ui.component.InProgress
import com.melnolio.delivery.ui.component.LocalDismiss
import com.melnolio.delivery.ui.component.ScrollViewWithAppBar
import com.melnolio.delivery.ui.component.ScrollViewWithAppBarButtonType
import com.melnolio.delivery.ui.component.Separator
import com.melnolio.delivery.ui.component.buttons.textbuttons.OutlineTextButton
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import com.melnolio.delivery.ui.theme.primary03
import com.melnolio.delivery.ui.theme.surfaceGray06
import com.melnolio.delivery.ui.theme.surfaceGray07
import com.melnolio.delivery.ui.theme.Typography
import java.util.UUID
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun VerifyPhoneNumberScreen(dataToConfirm: RegistrationFormState) {
    // The random key is made once per entry into composition and kept by remember across
    // recompositions, so Koin creates a new VerifyPhoneNumberVM for each visit rather than reusing
    // one held under the default key by the same ViewModelStoreOwner.
    val navKey = remember { UUID.randomUUID().toString() }
    // parametersOf hands the registration form to the view model's Koin definition, so it is
    // applied only when this key first creates the instance.
    val vm = koinViewModel<VerifyPhoneNumberVM>(key = navKey) {
        parametersOf(dataToConfirm)
    }
    val controller = LocalSoftwareKeyboardController.current
    val dismiss = LocalDismiss.current

    // Reading isLoading.value here makes this composable recompose, showing or hiding the progress
    // overlay, whenever loading changes.
    InProgress(vm.isLoading.value)

    // The Unit key means the effect is set up once per entry into composition, and onDispose runs
    // when the screen leaves it.
    DisposableEffect(Unit) {
        onDispose {
            vm.resetState()
        }
    }

    val scrollState = rememberScrollState()

    Column(
        Modifier
            .fillMaxSize()
            .background(Color.White)
            .safeDrawingPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives the scroll area all remaining height, which keeps the button column
        // pinned under it.
        ScrollViewWithAppBar(
            Modifier
                .fillMaxWidth()
                .weight(1f),
            state = scrollState,
            title = stringResource(R.string.verify_phone_number_toolbar_title),
            buttonType = ScrollViewWithAppBarButtonType.Back(BackButtonType.Arrow)
        ) {
            VerifyPhoneNumberScreenContent(
                Modifier.fillMaxWidth(),
                dataToConfirm.phoneNumber,
                vm
            )
        }
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // This button calls the LocalDismiss action and does not touch the view model.
            OutlineTextButton(
                text = stringResource(R.string.registration_change_phone_number),
                onClick = dismiss
            )
            // Enabled only when every pinCode entry is non-empty, so entries "1","2","","4" keep
            // it disabled. An empty pinCode list also enables it, because all returns true on no
            // elements. The keyboard is hidden before submit is called.
            PrimaryTextButton(
                text = stringResource(R.string.confirm_string),
                enabled = vm.pinCode.value.all { it.isNotEmpty() },
                onClick = {
                    controller?.hide()
                    vm.submit()
                }
            )
        }
    }

    AnalyticsScreen("CodeVerificationScreen")
}

@Composable
private fun VerifyPhoneNumberScreenContent(
    modifier: Modifier,
    phoneNumber: String,
    vm: VerifyPhoneNumberVM
) {
    // Keyed on phoneNumber, so formatting runs again only when the number changes.
    val formattedPhoneNumber = remember(phoneNumber) { formatPhoneNumber(phoneNumber) }
    Column(
        modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(com.melnolio.delivery.ui.R.drawable.phone_confirmation),
            contentScale = ContentScale.Fit,
            contentDescription = null,
            modifier = Modifier.height(150.dp)
        )
        // Builds two lines: the prompt, then the formatted number in primary03.
        Text(
            text = buildAnnotatedString {
                append(stringResource(R.string.registration_get_verification_code))
                append('\n')
                withStyle(SpanStyle(primary03)) {
                    append(formattedPhoneNumber)
                }
            },
            color = Color.surfaceGray06,
            textAlign = TextAlign.Center,
            style = Typography.body1
        )

        PinCodeView(vm = vm)

        // At zero seconds the resend link is shown and clickable. Otherwise a countdown is shown,
        // where the count both picks the plural form and fills the format argument, so 1 uses the
        // "one" form with 1 inserted.
        if (vm.secondsToRetry.intValue == 0) {
            Text(
                text = stringResource(R.string.registration_resend_code),
                modifier = Modifier.clickable { vm.resendCode() },
                color = primary03,
                style = Typography.body1
            )
        } else {
            Text(
                text = pluralStringResource(
                    R.plurals.registration_get_verification_code_time,
                    vm.secondsToRetry.intValue,
                    vm.secondsToRetry.intValue
                ),
                color = Color.surfaceGray07,
                textAlign = TextAlign.Center,
                style = Typography.body1
            )
        }
        Separator()
    }
}

/**
 * Passing null as the default country ISO formats without a regional default. runCatching turns a
 * thrown exception into null, and the elvis operator then falls back to the raw number, as it also
 * does when formatNumber itself returns null.
 */
private fun formatPhoneNumber(phoneNumber: String): String {
    return runCatching {
        PhoneNumberUtils
            .formatNumber(phoneNumber, null)
    }.getOrNull() ?: phoneNumber
}
