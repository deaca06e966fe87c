/*
 * Turns network DTOs into order domain models, copying fields one by one. OrderDetailsDto.fromDto
 * is the entry point and hands nested objects to the converters below. Integer codes become enums
 * through a lookup that returns UNKNOWN for unmatched values instead of failing.
 */
@file:JvmName("DtoConvertersKt")

package com.melnolio.delivery.orders.models

import com.melnolio.delivery.model.fromDto

/**
 * Null products become an empty list and a null cost stays null; merchant, place, delivery and
 * customer are converted without null checks.
 */
fun OrderDetailsDto.fromDto(): OrderDetails = OrderDetails(
    id = id,
    groupId = groupId,
    merchant = merchant.fromDto(),
    place = place.fromDto(),
    suggestedTime = suggestedTime,
    comment = comment,
    cost = cost?.fromDto(),
    createdAt = createdAt,
    delivery = delivery.fromDto(),
    deliveryTime = deliveryTime,
    gaveToClientDateTime = gaveToClientDateTime,
    orderNum = orderNum,
    paymentStatus = paymentStatus.toPaymentStatus(),
    pickUpDateTime = pickUpDateTime,
    searchDateTime = searchDateTime,
    status = status.toOrderStatus(),
    products = products?.map { it.fromDto() } ?: emptyList(),
    arriveRestaurantDateTime = arriveRestaurantDateTime,
    deliveryDeadline = deliveryDeadline,
    customer = customer.toOrderCustomer(),
    additionalService = additionalService,
    problemCode = problemCode.toProblemCode(),
    settings = settings,
    distance = distance,
    clientConfirmationCode = clientConfirmationCode
)

fun OrderProductDto.fromDto() = OrderProduct(
    id = id,
    orderId = orderId,
    name = name,
    quantity = quantity,
    price = price,
    totalPrice = totalPrice
)

/**
 * code comes from the nested attrs object and is null when attrs is null; expectedPeriod is
 * converted only when present.
 */
fun OrderDeliveryDto.fromDto() = OrderDelivery(
    expectedTime = expectedTime,
    paymentMethod = paymentMethod.toPaymentType(),
    comment = comment,
    code = attrs?.code,
    city = city,
    location = location.fromDto(),
    consumerData = consumerData,
    entrance = entrance,
    flatNumber = flatNumber,
    floor = floor,
    houseNumber = houseNumber,
    intercom = intercom,
    region = region,
    street = street,
    expectedPeriod = expectedPeriod?.toExpectedPeriod()
)

fun OrderCustomerDto.toOrderCustomer() = OrderCustomer(
    phone = phone,
    email = email,
    name = name
)

fun OrderMerchantDto.fromDto() = OrderMerchant(
    id = id,
    name = name
)

/**
 * Address and comment are trimmed, so " Main St " becomes "Main St"; nulls stay null.
 */
fun MerchantPlaceDto.fromDto() = MerchantPlace(
    location = location.fromDto(),
    address = address?.trim(),
    name = name,
    id = id,
    comment = comment?.trim()
)

fun OrderCostDto.fromDto() = OrderCost(
    cost = cost,
    additionalCost = additionalCost,
    changeCost = changeCost
)

/**
 * Linear search over entries by value; for example, a code that no entry holds yields UNKNOWN, and
 * if two entries shared a value the first declared would win. The next three functions work the
 * same way.
 */
fun Int.toOrderStatus(): OrderStatus = OrderStatus.entries.firstOrNull { it.value == this } ?: OrderStatus.UNKNOWN
fun Int.toPaymentType(): PaymentType = PaymentType.entries.firstOrNull { it.value == this } ?: PaymentType.UNKNOWN
fun Int.toPaymentStatus(): PaymentStatus = PaymentStatus.entries.firstOrNull { it.value == this } ?: PaymentStatus.UNKNOWN
fun Int.toProblemCode(): ProblemCode = ProblemCode.entries.firstOrNull { it.value == this } ?: ProblemCode.UNKNOWN
