/*
 * Marks service interfaces and a factory that creates them; reified create() passes T::class.
 */
package com.melnolio.delivery.network

import kotlin.reflect.KClass

interface ApiService {

    interface Factory {
        fun <T : ApiService> create(apiServiceClass: KClass<T>): T

    }
}

inline fun <reified T : ApiService> ApiService.Factory.create(): T = create(T::class)
