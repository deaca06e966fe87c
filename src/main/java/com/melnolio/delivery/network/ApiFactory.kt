package com.melnolio.delivery.network

interface ApiFactory {

    fun <T> api(apiClass: Class<T>): T
}

/**
 * T is reified, so callers write api<Foo>() instead of passing Foo::class.java.
 */
inline fun <reified T> ApiFactory.api(): T = api(T::class.java)
