/*
 * Click action that runs registerCourier(false) on the view model inside the supplied coroutine
 * scope, so invoking it returns immediately.
 */
package com.melnolio.delivery.ui.wizard.register

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RegisterCourierAction(private val coroutineScope: CoroutineScope, private val vm: RegistrationViewModel) :
    () -> Unit {
    override operator fun invoke() {
        coroutineScope.launch {
            vm.registerCourier(false)
        }
    }
}
