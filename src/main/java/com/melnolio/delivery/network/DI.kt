/*
 * Koin module for networking that pulls in the remote config module. It makes new factories and
 * interceptors per lookup and keeps single health and connection observers, the latter built from
 * a registered Context.
 */
package com.melnolio.delivery.network

import android.content.Context
import com.melnolio.delivery.remoteconfig.remoteConfigModule
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

val networkModule = module {
    includes(remoteConfigModule)

    factoryOf(::CallFactoryFactory)
    factoryOf(::RequestTagInterceptor)
    singleOf(::HealthStatusObserver)
    single<ConnectionStatusObserver> { ActiveNetworkStatusObserver(get<Context>()) }
}
