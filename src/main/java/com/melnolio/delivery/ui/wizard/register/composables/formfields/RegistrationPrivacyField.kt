/*
 * Renders two consent rows for the registration form, each pairing a checkbox bound to a flag in
 * the view model's form state with tappable text that asks the view model to navigate. Checkbox
 * changes copy the current state with one flag replaced and hand it back through
 * changeRegistrationFormState.
 */
package com.melnolio.delivery.ui.wizard.register.composables.formfields

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.theme.notificationInformation03
import com.melnolio.delivery.ui.theme.primary03
import com.melnolio.delivery.ui.wizard.register.RegistrationViewModel

/**
 * The same modifier goes to the outer Column and to both Rows, so whatever the caller sets applies
 * at all three levels.
 */
@Composable
fun RegistrationPrivacyField(
    modifier: Modifier,
    vm: RegistrationViewModel
) {
    // Shared lead-in text followed by the privacy link text tinted notificationInformation03;
    // stringResource can be called here because the builder lambda runs inline during composition.
    val privacyText = buildAnnotatedString {
        val input = stringResource(id = R.string.gdpr)
        append(input)
        withStyle(SpanStyle(notificationInformation03)) {
            append(stringResource(id = R.string.privacy_policy_link))
        }
    }

    // Uses the same lead-in resource as privacyText; only the tinted tail differs.
    val eulaText = buildAnnotatedString {
        val input = stringResource(id = R.string.gdpr)
        append(input)
        withStyle(SpanStyle(notificationInformation03)) {
            append(stringResource(id = R.string.eula_link))
        }
    }

    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Reads the flag from the current state value on each composition; a toggle copies
            // that state, so the other fields keep their values.
            Checkbox(
                checked = vm.registrationFormState.value.isPrivacyPolicyAccepted,
                onCheckedChange = {
                    vm.changeRegistrationFormState(
                        vm.registrationFormState.value.copy(
                            isPrivacyPolicyAccepted = it
                        )
                    )
                },
                colors = CheckboxDefaults.colors(checkedColor = primary03)
            )
            // The click handler ignores the character offset, so a tap anywhere in the text, not
            // just the tinted link, opens the privacy screen.
            ClickableText(
                text = privacyText,
                modifier = Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.body1,
                onClick = { vm.navigateToPrivacyScreen() }
            )
        }
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Same pattern as the privacy checkbox, but for isEulaAccepted.
            Checkbox(
                checked = vm.registrationFormState.value.isEulaAccepted,
                onCheckedChange = {
                    vm.changeRegistrationFormState(
                        vm.registrationFormState.value.copy(
                            isEulaAccepted = it
                        )
                    )
                },
                colors = CheckboxDefaults.colors(checkedColor = primary03)
            )
            // Any tap on this text opens the EULA screen.
            ClickableText(
                text = eulaText,
                modifier = Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.body1,
                onClick = { vm.navigateToEulaScreen() }
            )
        }
    }
}
