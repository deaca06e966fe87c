/*
 * Converts network DTOs into app models: tokens, login responses, profiles and meeting info. The
 * login conversion reuses the token converter for both its tokens. The profile conversion needs
 * the merchant city DTO passed in beside the profile DTO.
 */
package com.melnolio.delivery.data

import com.melnolio.delivery.data.api.models.CourierDeliveryMethodDto
import com.melnolio.delivery.data.api.models.LoginResponseDto
import com.melnolio.delivery.data.api.models.MeetingInfoDto
import com.melnolio.delivery.data.api.models.MerchantCityDto
import com.melnolio.delivery.data.api.models.ProfileDto
import com.melnolio.delivery.data.api.models.ProfileStatusDto
import com.melnolio.delivery.data.api.models.TokenInfoDto

/**
 * This file includes extension functions
 * to convert from DTO to the corresponding model
 */


fun TokenInfoDto.fromDto() = TokenInfo(
    sub = sub,
    exp = exp,
    token = token
)

fun LoginResponseDto.fromDto(): LoginResponse {
    return LoginResponse(
        accessToken = accessToken.fromDto(),
        refreshToken = refreshToken.fromDto()
    )
}

/**
 * Time zone and country code come from the merchant city, not the profile DTO, while status and
 * delivery method go through the lookups below.
 */
fun ProfileDto.fromDto(merchantCity: MerchantCityDto) = Profile(
    id = userId,
    firstName = firstName,
    lastName = lastName,
    status = status.toUserStatus(),
    tz = merchantCity.tz,
    countryCode = merchantCity.countryCode,
    deliveryMethodType = methodDelivery.toDeliveryMethodType()
)

/**
 * A status id with no matching entry maps to UNKNOWN instead of failing.
 */
private fun ProfileStatusDto.toUserStatus(): UserStatus {
    return UserStatus.entries.firstOrNull { it.value == statusId } ?: UserStatus.UNKNOWN
}

fun MeetingInfoDto.fromDto() = MeetingInfo(
    id = id,
    courierId = courierId,
    date = date,
    place = place,
)

/**
 * An unmatched id falls back to UNDEFINED; for example, id 5 matches no entry.
 */
private fun CourierDeliveryMethodDto.toDeliveryMethodType(): CourierMethodDeliveryType {
    return CourierMethodDeliveryType.entries.find { it.id == id } ?: CourierMethodDeliveryType.UNDEFINED
}
