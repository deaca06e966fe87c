/*
 * Lays out the courier registration form and connects each field to RegistrationFormVM. Name and
 * surname edits go straight to view-model callbacks. The phone number lives in its own field
 * state, and an effect pushes it to the view model. The city field only reports taps to the
 * caller, and the privacy fields get the view model itself.
 */
package com.melnolio.delivery.courier.presentation.registration

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.PhoneNumberField
import com.melnolio.delivery.ui.component.rememberPhoneNumberFieldState

@Composable
fun RegistrationForm(
    modifier: Modifier = Modifier,
    vm: RegistrationFormVM,
    onCityFieldClick: () -> Unit
) {
    // The country code is captured once through remember, so later changes to vm.countryIso2 do
    // not reach this state, and a blank stored phone number is passed as null.
    val phoneNumberFieldState = rememberPhoneNumberFieldState(
        remember { vm.countryIso2 },
        vm.state.value.phoneNumber.ifBlank { null })

    // Reruns whenever the text or the isValid key changes, forwarding both so the view model's
    // state follows the field.
    LaunchedEffect(key1 = phoneNumberFieldState.text, key2 = phoneNumberFieldState.isValid) {
        vm.onPhoneNumberChanged(
            phoneNumber = phoneNumberFieldState.text,
            isValid = phoneNumberFieldState.isValid.value
        )
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .fillMaxWidth()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        RegistrationTextField(
            modifier = Modifier.fillMaxWidth(),
            hint = stringResource(R.string.hint_name),
            value = vm.state.value.name,
            onValueChange = vm::onNameChanged,
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Next,
            )
        )
        RegistrationTextField(
            modifier = Modifier.fillMaxWidth(),
            hint = stringResource(R.string.hint_surname),
            value = vm.state.value.surname,
            onValueChange = vm::onSurnameChanged,
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Next,
            )
        )
        PhoneNumberField(
            state = phoneNumberFieldState,
            imeAction = ImeAction.Done
        )
        // Shows the title of the view model's current city, and tapping hands control to
        // onCityFieldClick, so choosing a city happens outside this form.
        RegistrationCityField(
            value = vm.state.value.city.title,
            modifier = Modifier.fillMaxWidth(),
            onClick = onCityFieldClick
        )
        RegistrationPrivacyFields(
            modifier = Modifier.fillMaxWidth(),
            vm = vm,
        )
    }
}
