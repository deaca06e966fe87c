package com.melnolio.delivery.orders.extensions

/**
 * Sentinel marking that a set callback has not produced a value.
 */
internal object NoValue
