/*
 * A profile counts as present when its id is non-empty; WALK, SCOOTER and BIKE count as walking.
 */
package com.melnolio.delivery.data

fun Profile.isNotEmpty(): Boolean = id.isNotEmpty()

fun CourierMethodDeliveryType.isWalking(): Boolean {
    return this == CourierMethodDeliveryType.WALK || this == CourierMethodDeliveryType.SCOOTER || this == CourierMethodDeliveryType.BIKE
}
