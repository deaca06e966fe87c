/*
 * Maps a merchant city DTO to a City, trimming whitespace around the name.
 */
@file:JvmName("CitiesRepositoryImplKt")

package com.melnolio.repo

import com.melnolio.api.models.MerchantCityDto
import com.melnolio.delivery.model.City

internal fun MerchantCityDto.toCity() = City(
    id = this.id,
    name = this.name.trim()
)
