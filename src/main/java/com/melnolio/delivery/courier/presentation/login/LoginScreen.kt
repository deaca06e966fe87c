/*
 * Renders the courier login screen. Phone number and password live in local field state and are
 * passed to the view model's login call when the enter button is tapped. The view model also
 * supplies the loading flag behind the progress overlay and the country code that seeds the phone
 * field. A second button raises a flag that NavLink uses to show the registration form. A back
 * icon at the top calls the dismiss action from the composition local, and a support line offers a
 * clickable link that contacts support through the app config.
 */
package com.melnolio.delivery.courier.presentation.login

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.courier.extensions.writeToSupport
import com.melnolio.delivery.courier.presentation.registration.RegistrationFormScreen
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.InProgress
import com.melnolio.delivery.ui.component.LocalDismiss
import com.melnolio.delivery.ui.component.NavLink
import com.melnolio.delivery.ui.component.PasswordField
import com.melnolio.delivery.ui.component.PhoneNumberField
import com.melnolio.delivery.ui.component.rememberPhoneNumberFieldState
import com.melnolio.delivery.ui.component.buttons.textbuttons.BlackTextButton
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import com.melnolio.delivery.ui.modifier.noRippleClickable
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.primary03
import com.melnolio.delivery.ui.theme.surfaceGray05

@Composable
fun LoginScreen(
    modifier: Modifier = Modifier
) {
    val vm: LoginVM = koinViewModel()
    val dismiss = LocalDismiss.current
    val isLoading by vm.isLoading
    InProgress(isLoading)
    // The remember block reads countryIso2 once, on first composition, so the value handed to the
    // phone field state stays the first one read even if the view model later reports another.
    val phoneNumberState = rememberPhoneNumberFieldState(remember { vm.countryIso2 })
    val passwordState = rememberTextFieldState()
    // The flag is handed to NavLink together with RegistrationFormScreen. The courier button below is
    // the only place that sets it to true.
    val registrationVisible = remember { mutableStateOf(false) }
    NavLink(registrationVisible) { RegistrationFormScreen() }
    // The IME bottom inset is read in pixels during composition, so keyboardOpen is true whenever
    // the keyboard takes up any height at the bottom of the window; the back icon further down
    // depends on it.
    val keyboardOpen = WindowInsets.ime.getBottom(LocalDensity.current) > 0
    Box(modifier = modifier.safeDrawingPadding(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.weight(1f))
            Text(text = stringResource(R.string.wizard_login_enter), style = Typography.h3)
            Spacer(modifier = Modifier.height(20.dp))
            Column(
                modifier = Modifier.padding(vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.Start
            ) {
                PhoneNumberField(
                    state = phoneNumberState,
                    modifier = Modifier.fillMaxWidth(),
                    imeAction = ImeAction.Next,
                    showKeyboardOnFocus = true
                )
                PasswordField(
                    modifier = Modifier.fillMaxWidth(),
                    state = passwordState,
                    imeAction = ImeAction.Done,
                    hint = stringResource(R.string.wizard_login_password)
                )
            }
            Spacer(modifier = Modifier.weight(1f))
            ContactSupportView(
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            Spacer(modifier = Modifier.height(36.dp))
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                BlackTextButton(
                    text = stringResource(R.string.wizard_login_action_enter),
                    enabled = phoneNumberState.isValid.value && passwordState.text.isNotEmpty(),
                ) {
                    // Both values are sent as plain strings of whatever the fields currently hold,
                    // with no trimming or formatting done on this screen.
                    vm.login(
                        phoneNumberState.text.toString(),
                        passwordState.text.toString()
                    )
                }
                PrimaryTextButton(
                    text = stringResource(R.string.wizard_login_courier),
                    onClick = { registrationVisible.value = true }
                )
            }
        }
        // Hidden while the keyboard is shown
        AnimatedVisibility(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(24.dp),
            visible = !keyboardOpen,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // The icon has a null content description, so screen readers are given no label for
            // it. Unspecified tint keeps the drawable's own colors, and taps go straight to the
            // dismiss action with no ripple.
            Icon(
                modifier = Modifier
                    .size(18.dp)
                    .noRippleClickable(onClick = dismiss),
                painter = painterResource(R.drawable.ic_back),
                contentDescription = null,
                tint = Color.Unspecified
            )
        }
    }
}

/**
 * Builds one centered line of text in which only the appended link part is clickable; tapping it
 * calls writeToSupport with the AppConfig injected through Koin and the current context.
 */
@Composable
private fun ContactSupportView(
    modifier: Modifier = Modifier,
    color: Color = Color.primary03
) {
    val config = koinInject<AppConfig>()
    val context = LocalContext.current

    val text = buildAnnotatedString {
        append(stringResource(R.string.cannot_enter))

        // The link keeps the given color normally and drops to half its alpha while pressed; with
        // the default primary03, a press shows that color at alpha 0.5.
        val linkStyles = TextLinkStyles(
            style = SpanStyle(
                color = color,
            ),
            pressedStyle = SpanStyle(
                color = color.copy(alpha = .5f)
            )
        )
        // The click lambda captures the context and config of this composition, and the "support"
        // tag names the annotation within the annotated string.
        val clickable = LinkAnnotation.Clickable(
            tag = "support",
            styles = linkStyles
        ) {
            context.writeToSupport(config)
        }

        withLink(clickable) {
            append(stringResource(R.string.cannot_enter_link))
        }
    }

    // The gray color set here applies to the plain prompt text, while the link span keeps the
    // color from its own SpanStyle.
    Text(
        text = text,
        modifier = modifier,
        color = Color.surfaceGray05,
        textAlign = TextAlign.Center
    )
}
