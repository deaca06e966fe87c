/*
 * Koin module for core location, with an empty definition block.
 */
package com.melnolio.delivery.location

import org.koin.dsl.module

val coreLocationModule = module {
}
