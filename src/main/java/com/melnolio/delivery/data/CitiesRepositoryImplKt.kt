/*
 * Maps a merchant city DTO to a City, trimming the name.
 */
package com.melnolio.delivery.data

import com.melnolio.delivery.data.api.models.MerchantCityDto
import com.melnolio.delivery.model.City

internal fun MerchantCityDto.toCity(): City {
    return City(
        id = id,
        name = name.trim()
    )
}
