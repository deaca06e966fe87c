/*
 * Registers the shifts feature with Koin: it pulls in the network definitions, shares one service,
 * data store and controller, and builds four screen view models whose constructor arguments Koin
 * resolves from these definitions.
 */
package com.melnolio.delivery.shifts

import com.melnolio.delivery.network.networkModule
import com.melnolio.delivery.shifts.data.ShiftsDataStore
import com.melnolio.delivery.shifts.presentation.UserIdleVM
import com.melnolio.delivery.shifts.presentation.state.OnBreakScreenVM
import com.melnolio.delivery.shifts.presentation.state.OnShiftScreenVM
import com.melnolio.delivery.shifts.presentation.state.TimeToCloseShiftScreenVM
import com.melnolio.delivery.shifts.services.ShiftsController
import com.melnolio.delivery.shifts.services.ShiftsService
import org.koin.core.module.dsl.singleOf
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

val shiftsModule = module {
    // Constructor dependencies on network definitions resolve only because that module is included
    // here.
    includes(networkModule)
    // singleOf keeps one shared instance per Koin container.
    singleOf(::ShiftsService)
    singleOf(::ShiftsDataStore)
    singleOf(::ShiftsController)
    // viewModelOf creates view models scoped to their owner rather than shared singletons.
    viewModelOf(::UserIdleVM)
    viewModelOf(::OnShiftScreenVM)
    viewModelOf(::OnBreakScreenVM)
    viewModelOf(::TimeToCloseShiftScreenVM)
}
