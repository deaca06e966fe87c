/*
 * Registers a Koin factory that builds a new MapSelectorVM each injection, resolving its three
 * constructor arguments.
 */
package com.melnolio.delivery.ui._new.views

import org.koin.dsl.module

val genericViewsModule = module {
    factory { MapSelectorVM(get(), get(), get()) }
}
