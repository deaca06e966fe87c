/*
 * Lists courier transport kinds as enum constants, ending with UNDEFINED.
 */
package com.melnolio.repo.models

enum class CourierMethodDeliveryType
{
    WALK,
    SCOOTER,
    BIKE,
    MOTORBIKE,
    AUTO,
    UNDEFINED
}
