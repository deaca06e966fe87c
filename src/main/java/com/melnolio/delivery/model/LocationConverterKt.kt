/*
 * Maps a LocationDto to Location by copying latitude and longitude.
 */
@file:JvmName("LocationConverterKt")

package com.melnolio.delivery.model

fun LocationDto.fromDto(): Location = Location(
    latitude = latitude,
    longitude = longitude
)
