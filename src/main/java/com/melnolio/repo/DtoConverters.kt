/*
 * Converts API DTOs into repository models through extension functions. Nested DTOs are converted
 * by calling the matching fromDto on each child. Integer codes become enums through lookup helpers
 * that fall back to a catch-all entry, and absent lists become empty lists. ProfileDto needs the
 * merchant city as an extra argument. toServerDateTime goes the other way, formatting an Instant
 * for requests.
 */
package com.melnolio.repo

import com.melnolio.api.models.LoginResponseDto
import com.melnolio.api.models.MeetingInfoDto
import com.melnolio.api.models.MerchantCityDto
import com.melnolio.api.models.MerchantPlaceDto
import com.melnolio.api.models.OrderCostDto
import com.melnolio.api.models.OrderDeliveryDto
import com.melnolio.api.models.OrderDetailsDto
import com.melnolio.api.models.OrderMerchantDto
import com.melnolio.api.models.OrderProductDto
import com.melnolio.api.models.ProfileDto
import com.melnolio.api.models.TokenInfoDto
import com.melnolio.delivery.model.fromDto
import com.melnolio.repo.models.CourierMethodDeliveryType
import com.melnolio.repo.models.LoginResponse
import com.melnolio.repo.models.MeetingInfo
import com.melnolio.repo.models.MerchantPlace
import com.melnolio.repo.models.OrderCost
import com.melnolio.repo.models.OrderDelivery
import com.melnolio.repo.models.OrderDetails
import com.melnolio.repo.models.OrderMerchant
import com.melnolio.repo.models.OrderNotificationType
import com.melnolio.repo.models.OrderProduct
import com.melnolio.repo.models.OrderStatus
import com.melnolio.repo.models.PaymentStatus
import com.melnolio.repo.models.PaymentType
import com.melnolio.repo.models.ProblemCode
import com.melnolio.repo.models.Profile
import com.melnolio.repo.models.TokenInfo
import com.melnolio.repo.models.UserStatus

import org.joda.time.Instant
import org.joda.time.format.ISODateTimeFormat

fun LoginResponseDto.fromDto(): LoginResponse {
    // Both tokens go through TokenInfoDto.fromDto, so each is copied field by field.
    return LoginResponse(accessToken.fromDto(), refreshToken.fromDto())
}

fun TokenInfoDto.fromDto(): TokenInfo {
    return TokenInfo(sub = sub, exp = exp, token = token)
}

fun OrderDetailsDto.fromDto(): OrderDetails {
    // code takes orderNum. A notificationType that matches no entry's code maps to OTHER. A null
    // cost stays null, while null products or connectedOrders become empty lists.
    return OrderDetails(
        id = id,
        code = orderNum,
        groupId = groupId,
        merchant = merchant.fromDto(),
        status = status.toOrderStatus(),
        paymentStatus = paymentStatus.toPaymentStatus(),
        cost = cost?.fromDto(),
        comment = comment,
        notificationType = OrderNotificationType.entries.firstOrNull { it.code == notificationType }
            ?: OrderNotificationType.OTHER,
        deliveryDeadline = deliveryDeadline,
        searchDateTime = searchDateTime,
        arriveRestaurantDateTime = arriveRestaurantDateTime,
        pickUpDateTime = pickUpDateTime,
        gaveToClientDateTime = gaveToClientDateTime,
        deliveryTime = deliveryTime,
        createdAt = createdAt,
        delivery = delivery.fromDto(),
        products = products?.map { it.fromDto() } ?: emptyList(),
        place = place.fromDto(),
        suggestedTime = suggestedTime,
        customer = customer.toOrderCustomer(),
        additionalService = additionalService,
        connectedOrders = connectedOrders?.map { it.toConnectedOrder() } ?: emptyList(),
        problemOrderCancelDateTime = problemOrderCancelDateTime,
        problemCode = problemCode.toProblemCode(),
        settings = settings,
        distance = distance,
        clientConfirmationCode = clientConfirmationCode,
    )
}

fun OrderProductDto.fromDto(): OrderProduct {
    return OrderProduct(
        id = id,
        orderId = orderId,
        name = name,
        quantity = quantity,
        price = price,
        totalPrice = totalPrice,
    )
}

fun OrderDeliveryDto.fromDto(): OrderDelivery {
    // delivery is null when attrs is missing, and expectedPeriod stays null when absent.
    // paymentMethod goes through toPaymentType, so an unmatched code becomes PaymentType.UNKNOWN.
    return OrderDelivery(
        expectedTime = expectedTime,
        paymentMethod = paymentMethod.toPaymentType(),
        comment = comment,
        delivery = attrs?.code,
        city = city,
        location = location.fromDto(),
        consumerData = consumerData,
        region = region,
        street = street,
        houseNumber = houseNumber,
        flatNumber = flatNumber,
        entrance = entrance,
        intercom = intercom,
        floor = floor,
        expectedPeriod = expectedPeriod?.toExpectedPeriod()
    )
}

fun OrderMerchantDto.fromDto(): OrderMerchant {
    return OrderMerchant(
        id = id,
        name = name
    )
}

fun MerchantPlaceDto.fromDto(): MerchantPlace {
    // address and comment are trimmed, so "  Gate 2 " becomes "Gate 2"; a null value stays null.
    return MerchantPlace(
        location = location.fromDto(),
        address = address?.trim(),
        name = name,
        id = id,
        comment = comment?.trim()
    )
}

fun ProfileDto.fromDto(merchantCity: MerchantCityDto): Profile {
    // The time zone and country code come from merchantCity, not from the profile. status is
    // looked up by statusId, and the delivery method uses its id as an enum index.
    return Profile(
        id = id,
        phone = phone,
        name = firstName,
        lastName = lastName,
        middleName = middleName,
        city = city,
        status = status.statusId.toUserStatus(),
        timeZone = merchantCity.tz,
        countryCode = merchantCity.countryCode,
        methodDelivery = methodDelivery.id.toDeliveryMethodType(),
        hasDocs = hasDocs
    )
}

fun MeetingInfoDto.fromDto(): MeetingInfo {
    // Fields are renamed on the way: date becomes dateTime and place becomes address.
    return MeetingInfo(
        id = id,
        courier = courierId,
        courierOnline = courierId,
        dateTime = date,
        address = place
    )
}

fun OrderCostDto.fromDto(): OrderCost {
    return OrderCost(
        cost = cost,
        additionalCost = additionalCost,
        changeCost = changeCost
    )
}

/**
 * Each code lookup here returns the first entry whose value equals the number, so with duplicate
 * values the entry declared earlier wins. An unmatched number gives UNKNOWN instead of throwing.
 */
fun Int.toUserStatus(): UserStatus {
    return UserStatus.entries.firstOrNull { it.value == this } ?: UserStatus.UNKNOWN
}

fun Int.toOrderStatus(): OrderStatus {
    return OrderStatus.entries.firstOrNull { it.value == this } ?: OrderStatus.UNKNOWN
}

fun Int.toPaymentType(): PaymentType {
    return PaymentType.entries.firstOrNull { it.value == this } ?: PaymentType.UNKNOWN
}

fun Int.toPaymentStatus(): PaymentStatus {
    return PaymentStatus.entries.firstOrNull { it.value == this } ?: PaymentStatus.UNKNOWN
}

fun Int.toProblemCode(): ProblemCode {
    return ProblemCode.entries.firstOrNull { it.value == this } ?: ProblemCode.UNKNOWN
}

// The delivery method id is used as the index into the enum entries
fun Int.toDeliveryMethodType(): CourierMethodDeliveryType {
    // Id 0 gives the first entry and 1 the second. A negative id, or one at or beyond the entry
    // count, gives UNDEFINED. Reordering the enum changes which id maps to which method.
    return CourierMethodDeliveryType.entries.getOrNull(this) ?: CourierMethodDeliveryType.UNDEFINED
}

fun Instant.toServerDateTime(): String {
    // Prints yyyy-MM-dd'T'HH:mm:ss.SSS in the Instant's UTC chronology with no zone suffix. For
    // example, epoch 0 gives 1970-01-01T00:00:00.000.
    return toString(ISODateTimeFormat.dateHourMinuteSecondMillis())
}
