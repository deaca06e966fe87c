/*
 * Adapts repository order data to the orders-stream models and adds a filtering extension for
 * StreamService. OrderDetails is turned into a Delivery through private helper properties, while
 * places, delivery windows and confirmation conditions are built from OrderDelivery, MerchantPlace
 * and the status actions found in the order settings. Confirmation actions are looked up per
 * OrderStatus, narrowed to known Condition kinds and then turned into step notices. orderPriority
 * gives each step name a numeric rank.
 */
package com.melnolio.delivery.ui._new.orders_stream.service

import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.Delivery
import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.Place
import com.melnolio.delivery.ui._new.orders_stream.models.steps.Condition
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.StepName
import com.melnolio.delivery.ui._new.orders_stream.models.steps.StepNotice
import com.melnolio.delivery.ui._new.orders_stream.types.DeliverTo
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.ui.text.joinToLocalizedString
import com.melnolio.delivery.ui.text.plus
import com.melnolio.delivery.ui.text.toLocalizedString
import com.melnolio.repo.models.ConfirmationAction
import com.melnolio.repo.models.MerchantPlace
import com.melnolio.repo.models.OrderDelivery
import com.melnolio.repo.models.OrderDetails
import com.melnolio.repo.models.OrderStatus
import com.melnolio.repo.models.PaymentStatus
import com.melnolio.repo.models.StatusActions
import com.melnolio.repo.models.findStepConfirmations

/**
 * Each call builds a new wrapper, which at once starts its own collection of this service's
 * stream.
 */
fun StreamService.filter(predicate: (DomainStep) -> Boolean): StreamService {
    return FilteredStreamService(this, predicate)
}

/**
 * Both id and shortId take the order id, fromAddressId takes the merchant name, and a return
 * address is set only for refunded statuses, reusing the place id.
 */
private operator fun Delivery.Companion.invoke(order: OrderDetails): Delivery {
    fun getPaymentStatus(): Delivery.PaymentStatus {
        return when (order.paymentStatus) {
            // An unknown payment status is treated as paid.
            PaymentStatus.UNKNOWN,
            PaymentStatus.PAYED -> Delivery.PaymentStatus.Paid
            PaymentStatus.NOT_PAYED -> Delivery.PaymentStatus.NotPaid
            PaymentStatus.PARTIALLY_PAYED -> Delivery.PaymentStatus.PartiallyPaid
        }
    }

    fun getCost(): Delivery.Cost {
        // With no cost data, order and delivery cost default to zero and the change cost stays
        // null.
        return order.cost?.let {
            Delivery.Cost(
                orderCost = it.cost,
                deliveryCost = it.additionalCost,
                changeCost = it.changeCost
            )
        } ?: Delivery.Cost(
            orderCost = 0.0,
            deliveryCost = 0.0,
            changeCost = null
        )
    }

    // Missing customer fields become empty strings, never null.
    fun getCustomer(): Delivery.Customer {
        return Delivery.Customer(
            name = order.customer.name ?: "",
            phone = order.customer.phone ?: "",
            email = order.customer.email ?: ""
        )
    }
    return Delivery(
        id = order.id,
        shortId = order.id,
        fromAddressId = order.merchant.name,
        toAddressId = order.place.id,
        returnAddressId = if (order.isRefunded) order.place.id else null,
        paymentStatus = getPaymentStatus(),
        cost = getCost(),
        customer = getCustomer(),
        comment = order.comment?.takeIf { it.isNotBlank() },
        time = order.pickUpDateTime,
        problemCode = order.deliveryProblemCode,
        deliveryInfo = order.deliveryInfo,
        products = order.deliveryProducts,
        suggestedDeliverTime = order.suggestedTime,
        deliverDeadLine = order.deliveryDeadline,
        _order = order
    )
}

/**
 * Matches the raw problem code against the ProblemCode entries; a code with no match yields null.
 */
private val OrderDetails.deliveryProblemCode: Delivery.ProblemCode?
    get() {
        return Delivery.ProblemCode.entries
            .firstOrNull { it.code == this.problemCode.value }
    }

private val OrderDetails.deliveryInfo: Delivery.DeliveryInfo
    get() {
        // A payment method value with no matching entry falls back to Unknown.
        val paymentMethod = this.delivery.paymentMethod.let {
            Delivery.PaymentMethod.entries.firstOrNull { method -> method.value == it.value }
                ?: Delivery.PaymentMethod.Unknown
        }
        val attributes = Delivery.DeliveryInfo.Attributes(
            shortCode = shortCode,
        )
        // cityPart is always empty.
        return Delivery.DeliveryInfo(
            paymentMethod = paymentMethod,
            city = delivery.region,
            cityPart = "",
            street = delivery.street,
            houseNumber = delivery.houseNumber,
            flatEntrance = delivery.flatNumber,
            gate = delivery.entrance,
            intercome = delivery.intercom,
            flatFloor = delivery.floor,
            location = delivery.location,
            comment = delivery.comment?.takeIf { it.isNotBlank() },
            attributes = attributes,
            timeFrom = delivery.expectedPeriod?.timeFrom,
            timeTo = delivery.expectedPeriod?.timeTo ?: delivery.expectedTime
        )
    }

private val OrderDetails.deliveryProducts: List<Delivery.Product>
    get() {
        // Product ids are list positions, so the first product gets "0" and the second "1"; they
        // are unique only within one order.
        return this.products.mapIndexed { index, product ->
            Delivery.Product(
                id = index.toString(),
                name = product.name,
                quantity = product.quantity
            )
        }
    }

/**
 * The three return-flow statuses and CANCELLED count as refunded.
 */
private val OrderDetails.isRefunded: Boolean
    get() = when (status) {
        OrderStatus.ORDER_RETURN,
        OrderStatus.COURIER_RETURN,
        OrderStatus.COURIER_RETURN_DONE,
        OrderStatus.CANCELLED -> true

        else -> false
    }

/**
 * Yields an empty list when the settings hold no status actions.
 */
private fun OrderDetails.getConditions(status: OrderStatus): List<Condition> {
    return findStatusActions()?.getConditions(status) ?: emptyList()
}

private fun StatusActions.getConditions(status: OrderStatus): List<Condition> {
    val confirmationActions = getConfirmationActions(status)
    if (confirmationActions.isEmpty()) return emptyList()
    // Actions whose raw value matches no Condition.Kind are dropped rather than failing.
    return confirmationActions.mapNotNull { action ->
        val kind = Condition.Kind.entries
            .firstOrNull { it.rawValue == action.action.rawValue }
        kind?.let { Condition(it, action) }
    }
}

/**
 * Depends on the declaration order of OrderStatus. Starting from COURIER_APPROVED, for example, it
 * visits that entry and each one after it, skips those whose isReturn differs, and appends a
 * notice for every condition with non-empty additional text, in enum order.
 */
internal fun OrderDetails.getNotices(status: OrderStatus): List<StepNotice> {
    val statusActions = findStatusActions() ?: return emptyList()
    return buildList {
        // Walks this status and every later one of the same kind (return or regular flow)
        (status.ordinal..OrderStatus.entries.lastIndex).forEach { index ->
            val nextStatus = OrderStatus.entries[index]
            if (nextStatus.isReturn == status.isReturn) {
                statusActions.getConditions(nextStatus).forEach { condition ->
                    val text = condition.additionalText
                    if (!text.isNullOrEmpty()) {
                        add(StepNotice(condition.kind, condition.additionalText))
                    }
                }
            }
        }
    }
}

/**
 * Looks up the confirmation steps stored in this order's settings.
 */
private fun OrderDetails.findStatusActions(): StatusActions? {
    return findStepConfirmations(settings)?.value
}

/**
 * Only these five statuses carry confirmation actions, and COURIER_RETURN uses the refund list;
 * any other status, or a missing list, gives an empty result.
 */
private fun StatusActions.getConfirmationActions(status: OrderStatus): List<ConfirmationAction> {
    return when (status) {
        OrderStatus.COURIER_RETURN -> ORDER_REFUND
        OrderStatus.COURIER_APPROVED -> COURIER_ACCEPTED_ORDER
        OrderStatus.COURIER_ARRIVED_MERCHANT -> COURIER_ARRIVED_RESTAURANT
        OrderStatus.COURIER_TAKEN -> COURIER_RECEIVED_ORDER
        OrderStatus.COURIER_ARRIVED_DELIVERY -> COURIER_ARRIVED_DELIVERY_ADDRESS
        else -> null
    }?.actions ?: emptyList()
}

/**
 * Blank parts are skipped and the rest are trimmed. Street " Main ", house "5" and flat "12"
 * become "Main", "5" and the short flat label followed by "12", then joined into one localized
 * string.
 */
val OrderDelivery.formattedAddress: LocalizedString
    get() {
        val items = mutableListOf<LocalizedString>()
        street?.takeIf { it.isNotBlank() }?.let {
            items.add(it.trim().toLocalizedString())
        }

        houseNumber?.takeIf { it.isNotBlank() }?.let {
            items.add(it.trim().toLocalizedString())
        }

        flatNumber?.takeIf { it.isNotBlank() }?.let {
            items.add(LocalizedString.resource(R.string.short_flat_string) + it.trim())
        }

        return items.joinToLocalizedString()
    }

/**
 * A missing merchant address becomes an empty raw string.
 */
private operator fun Place.Companion.invoke(place: MerchantPlace): Place {
    return Place(
        location = place.location,
        comment = place.comment,
        address = LocalizedString.raw(place.address ?: "")
    )
}

/**
 * Delivery places carry no comment; the address is built from the formatted street, house and
 * flat.
 */
private operator fun Place.Companion.invoke(info: OrderDelivery): Place {
    return Place(
        location = info.location,
        comment = null,
        address = info.formattedAddress
    )
}

/**
 * With an expected period the target is a from–to range; otherwise it is the single expected time.
 */
private operator fun DeliverTo.Companion.invoke(order: OrderDetails): DeliverTo {
    val expectedPeriod = order.delivery.expectedPeriod
    return if (expectedPeriod != null) {
        DeliverTo(
            from = expectedPeriod.timeFrom,
            to = expectedPeriod.timeTo
        )
    } else {
        DeliverTo(order.delivery.expectedTime)
    }
}

/**
 * The condition's rawValue comes from the matched kind, while both texts come from the action.
 */
private fun Condition(kind: Condition.Kind, action: ConfirmationAction): Condition {
    return Condition(
        kind = kind,
        rawValue = kind.rawValue,
        text = action.text,
        additionalText = action.additionalText
    )
}
/**
 * A lower number means a higher rank. ReceiveOrder and ArriveDeliveryAddress share 6, so they tie.
 * The when has no else branch, so any new StepName must be given a rank here before the code
 * compiles.
 */
internal val StepName.orderPriority: Int
    get() {
        return when (this) {
            StepName.SolveProblem -> 0
            StepName.StartPaymentProcess -> 1
            StepName.Delivery -> 2
            StepName.AcceptOrders -> 3
            StepName.AcceptRefund -> 4
            StepName.ArriveRestaurant -> 5
            StepName.ReceiveOrder -> 6
            StepName.ArriveDeliveryAddress -> 6
            StepName.DeliveryRefund -> 7
        }
    }
