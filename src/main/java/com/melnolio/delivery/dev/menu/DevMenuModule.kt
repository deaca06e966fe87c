/*
 * Registers the developer menu view model with Koin, injecting three dependencies.
 */
package com.melnolio.delivery.dev.menu

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val devMenuModule = module {
    viewModel { DevMenuViewModel(get(), get(), get()) }
}
