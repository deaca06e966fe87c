/*
 * Declares the DSL marker used on screen content template calls.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

@DslMarker
annotation class ScreenContentDslMarker
