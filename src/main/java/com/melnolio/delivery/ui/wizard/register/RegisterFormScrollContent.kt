/*
 * Scroll-body content for the registration screen that renders RegisterForm and turns a city field
 * click into a coroutine in the supplied scope. That coroutine loads merchant cities only when
 * none are held yet, then opens the city dialog through the caller's shared dialog state.
 */
package com.melnolio.delivery.ui.wizard.register

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RegisterFormScrollContent(
    private val vm: RegistrationViewModel,
    private val coroutineScope: CoroutineScope,
    private val cityDialogState: MutableState<Boolean>
) :
    @Composable (ScrollState) -> Unit {
    @Composable
    override operator fun invoke(it: ScrollState) {
        RegisterForm(
            modifier = Modifier,
            vm = vm,
            onCityFieldClick = {
                coroutineScope.launch {
                    // Load the cities on first open; show the dialog only if there is something to pick
                    if (vm.merchantCities.isEmpty()) {
                        vm.loadMerchantCities(true)
                    }
                    // The list is checked again after the load, so an empty result keeps the
                    // dialog closed and the next click tries loading again.
                    if (vm.merchantCities.isNotEmpty()) {
                        cityDialogState.value = true
                    }
                }
            }
        )
    }
}
