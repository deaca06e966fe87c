/*
 * Declares the DSL marker annotation placed on ScreenContentTemplate's invoke operators.
 */
package com.melnolio.delivery.orders.types

@DslMarker
annotation class ScreenContentDslMarker
