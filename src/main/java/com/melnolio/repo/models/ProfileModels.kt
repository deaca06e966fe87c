/*
 * Adds small predicate extensions to Profile and CourierMethodDeliveryType.
 */
package com.melnolio.repo.models

fun Profile.isNotEmpty() = id.isNotEmpty()

/**
 * Walk, scooter and bike all count as walking.
 */
fun CourierMethodDeliveryType.isWalking() =
    this == CourierMethodDeliveryType.WALK || this == CourierMethodDeliveryType.SCOOTER || this == CourierMethodDeliveryType.BIKE
