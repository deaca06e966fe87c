/*
 * Registers the courier screens' view models with Koin, built lazily rather than when the
 * container starts. Each get() resolves one constructor argument by type, so every such type needs
 * a definition in a loaded module.
 */
package com.melnolio.delivery.courier

import com.melnolio.delivery.courier.presentation.login.LoginVM
import com.melnolio.delivery.courier.presentation.moderation.ModerationScreenVM
import com.melnolio.delivery.courier.presentation.region.RegionSelectionVM
import com.melnolio.delivery.courier.presentation.registration.RegistrationFormVM
import com.melnolio.delivery.courier.presentation.registration.VerifyPhoneNumberVM
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val courierModule = module(createdAtStart = false) {
    viewModel { LoginVM(get(), get(), get()) }
    viewModel { RegionSelectionVM(get()) }
    viewModel { ModerationScreenVM(get()) }
    viewModel { RegistrationFormVM(get(), get()) }
    // All four arguments are resolved when the view model is first requested. A missing definition
    // fails then, not at startup.
    viewModel { VerifyPhoneNumberVM(get(), get(), get(), get()) }
}
