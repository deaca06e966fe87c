/*
 * Registers one shared Gson-backed SerializationService in Koin, with the Gson instance resolved
 * from the container.
 */
package com.melnolio.delivery.serialization

import org.koin.dsl.module

val serializationModule = module {
    single<SerializationService> { GsonSerializationService(get()) }
}
