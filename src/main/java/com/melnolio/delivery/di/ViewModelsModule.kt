package com.melnolio.delivery.di

import com.melnolio.delivery.navigation.Navigator
import com.melnolio.delivery.navigation.NavigatorImpl
import com.melnolio.delivery.ui.AppRootVM
import com.melnolio.delivery.ui.home.MenuViewModel
import com.melnolio.delivery.ui.order.OrderViewModel
import com.melnolio.delivery.ui.wizard.login.LoginViewModel
import com.melnolio.delivery.ui.wizard.register.RegistrationViewModel
import com.melnolio.delivery.util.events.EventBus
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelsModule = module {
    viewModel { AppRootVM(get(), get(), get(), get()) }

    // Koin resolves each of the seven constructor arguments by type.
    viewModel { MenuViewModel(get(), get(), get(), get(), get(), get(), get()) }

    // The older screens: the wizard's login and the home activity's order status and menu, which
    // post and read their events on one bus.
    single { EventBus() }
    viewModel { LoginViewModel(get(), get()) }
    viewModel { OrderViewModel(get(), get(), androidContext(), get(), get(), get()) }

    // The wizard's registration screen: its view model and its form screen navigate on one navigator.
    single<Navigator> { NavigatorImpl() }
    viewModel { RegistrationViewModel(get(), get(), get(), get()) }
}
