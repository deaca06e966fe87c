/*
 * Function object that ignores its argument and always returns null.
 */
package com.melnolio.delivery.dev.menu

object NetworkLogNullKey : Function1<Any?, Nothing?> {
    override fun invoke(value: Any?): Nothing? = null
}
