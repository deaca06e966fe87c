/*
 * Registers a single, lazily created RemoteConfig in Koin, built from two injected dependencies.
 */
package com.melnolio.delivery.remoteconfig

import org.koin.dsl.module

val remoteConfigModule = module(createdAtStart = false) {
    single<RemoteConfig> { RemoteConfigImpl(get(), get()) }
}
