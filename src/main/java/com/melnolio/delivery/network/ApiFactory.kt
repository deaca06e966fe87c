package com.melnolio.delivery.network

interface ApiFactory {

    fun <T> api(apiClass: Class<T>): T
}

/**
 * T is reified, so callers write create<Foo>() instead of passing Foo::class.java.
 */
inline fun <reified T> ApiFactory.create(): T = api(T::class.java)
