package com.melnolio.delivery.di

import com.melnolio.delivery.ui.AppRootVM
import com.melnolio.delivery.ui.home.MenuViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelsModule = module {
    viewModel { AppRootVM(get(), get(), get(), get()) }

    // Koin resolves each of the seven constructor arguments by type.
    viewModel { MenuViewModel(get(), get(), get(), get(), get(), get(), get()) }
}
