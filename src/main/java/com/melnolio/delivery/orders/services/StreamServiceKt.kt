/*
 * Turns order details into the models and step data used by the order stream. The filtering
 * wrapper collects the wrapped service's chunks on a background scope and republishes them through
 * its own state flow with steps trimmed by a predicate. The companion invoke operators build
 * Delivery, Place and DeliverTo values from order details, filling absent fields with defaults.
 * The condition and notice helpers read step confirmations from the order settings and map each
 * order status to its group of confirmation actions. orderPriority ranks step names for display.
 */
package com.melnolio.delivery.orders.services

import com.melnolio.delivery.orders.models.ConfirmationAction
import com.melnolio.delivery.orders.models.MerchantPlace
import com.melnolio.delivery.orders.models.OrderDelivery
import com.melnolio.delivery.orders.models.OrderDetails
import com.melnolio.delivery.orders.models.OrderStatus
import com.melnolio.delivery.orders.models.PaymentStatus
import com.melnolio.delivery.orders.models.StatusActions
import com.melnolio.delivery.orders.models.findStepConfirmations
import com.melnolio.delivery.orders.models.orders_stream.Delivery
import com.melnolio.delivery.orders.models.orders_stream.Place
import com.melnolio.delivery.orders.models.orders_stream.StreamChunk
import com.melnolio.delivery.orders.models.steps.Condition
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.StepName
import com.melnolio.delivery.orders.models.steps.StepNotice
import com.melnolio.delivery.orders.types.DeliverTo
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.ui.text.joinToLocalizedString
import com.melnolio.delivery.ui.text.plus
import com.melnolio.delivery.ui.text.toLocalizedString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Wraps this service so that every emitted chunk only contains the steps matching [predicate].
 */
fun StreamService.filter(
    predicate: (DomainStep) -> Boolean
): StreamService = object : StreamService, CoroutineScope by CoroutineScope(Dispatchers.Default + SupervisorJob()) {

    // Starts at StreamChunk.default, so readers see that chunk until the wrapped service first
    // emits.
    private val _stream = MutableStateFlow(StreamChunk.default)

    init {
        // Collection runs on Dispatchers.Default under a SupervisorJob and writes each filtered
        // chunk into _stream.
        launch {
            this@filter.stream
                .map { chunk ->
                    StreamChunk(chunk.steps.filter(predicate))
                }
                .collect(_stream)
        }
    }

    // Only stream is filtered; pending state and reset pass straight through to the wrapped
    // service.
    override fun isPending(): Flow<Boolean> = this@filter.isPending()

    override val stream: StateFlow<StreamChunk>
        get() = _stream.asStateFlow()

    override fun reset() {
        this@filter.reset()
    }
}

/**
 * The local helpers read the same order and are called only while the constructor arguments are
 * built.
 */
internal operator fun Delivery.Companion.invoke(order: OrderDetails): Delivery {
    fun problemCode(): Delivery.ProblemCode? {
        val code = order.problemCode.value
        // Returns null when no ProblemCode entry carries the order's code.
        return Delivery.ProblemCode.entries.firstOrNull { it.code == code }
    }

    fun deliveryInfo(): Delivery.DeliveryInfo {
        val paymentMethodValue = order.delivery.paymentMethod.value
        // A raw value that matches no entry maps to Unknown instead of failing.
        val paymentMethod = Delivery.PaymentMethod.entries.firstOrNull { it.value == paymentMethodValue }
            ?: Delivery.PaymentMethod.Unknown
        val attributes = Delivery.DeliveryInfo.Attributes(order.shortCode)
        // Blank comments become null, and the end of the window falls back to expectedTime when
        // there is no expected period.
        return Delivery.DeliveryInfo(
            paymentMethod,
            order.delivery.region,
            "",
            order.delivery.street,
            order.delivery.houseNumber,
            order.delivery.flatNumber,
            order.delivery.entrance,
            order.delivery.intercom,
            order.delivery.floor,
            order.delivery.location,
            order.delivery.comment?.takeIf { it.isNotBlank() },
            attributes,
            order.delivery.expectedPeriod?.timeFrom,
            order.delivery.expectedPeriod?.timeTo ?: order.delivery.expectedTime,
        )
    }

    // Product ids are list positions, so the third product gets the id "2".
    fun products(): List<Delivery.Product> =
        order.products.mapIndexed { index, product ->
            Delivery.Product(index.toString(), product.name, product.quantity)
        }

    // UNKNOWN is treated the same as PAYED.
    val status = when (order.paymentStatus) {
        PaymentStatus.UNKNOWN -> Delivery.PaymentStatus.Paid
        PaymentStatus.NOT_PAYED -> Delivery.PaymentStatus.NotPaid
        PaymentStatus.PARTIALLY_PAYED -> Delivery.PaymentStatus.PartiallyPaid
        PaymentStatus.PAYED -> Delivery.PaymentStatus.Paid
    }
    // A missing cost becomes 0.0 cost and 0.0 additional cost with a null change cost.
    val cost = order.cost
        ?.let { Delivery.Cost(it.cost, it.additionalCost, it.changeCost) }
        ?: Delivery.Cost(0.0, 0.0, null)
    // Missing customer fields become empty strings.
    val customer = Delivery.Customer(
        order.customer.name ?: "",
        order.customer.phone ?: "",
        order.customer.email ?: "",
    )
    // The place id is passed a second time only for refunded orders and is null otherwise.
    return Delivery(
        order.id,
        order.id,
        order.merchant.name,
        order.place.id,
        if (order.isRefunded) order.place.id else null,
        status,
        cost,
        customer,
        order.comment?.takeIf { it.isNotBlank() },
        order.pickUpDateTime,
        problemCode(),
        deliveryInfo(),
        products(),
        order.suggestedTime,
        order.deliveryDeadline,
        order,
    )
}

/**
 * Return and cancellation statuses count as refunded.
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
 * Returns an empty list when the settings hold no step confirmations.
 */
internal fun OrderDetails.getConditions(status: OrderStatus): List<Condition> {
    val actions = findStatusActions() ?: return emptyList()
    return actions.getConditions(status)
}

private fun StatusActions.getConditions(status: OrderStatus): List<Condition> {
    val confirmationActions = getConfirmationActions(status)
    if (confirmationActions.isEmpty()) return emptyList()
    // Actions whose raw value matches no Condition.Kind are dropped.
    return confirmationActions.mapNotNull { action ->
        Condition.Kind.entries
            .firstOrNull { it.rawValue == action.action.rawValue }
            ?.let { kind -> Condition(kind, action) }
    }
}

/**
 * Collects the notices of [status] and of all later statuses on the same (return or non-return) path.
 */
internal fun OrderDetails.getNotices(status: OrderStatus): List<StepNotice> {
    // Without step confirmations in the settings, there are no notices.
    val actions = findStatusActions() ?: return emptyList()
    return buildList {
        // Relies on OrderStatus declaration order: statuses declared before status are never
        // visited. Only the five statuses mapped in getConfirmationActions can contribute
        // conditions.
        for (index in status.ordinal..OrderStatus.entries.lastIndex) {
            val nextStatus = OrderStatus.entries[index]
            // A status with isReturn true and one with isReturn false never share notices.
            if (nextStatus.isReturn != status.isReturn) continue
            for (condition in actions.getConditions(nextStatus)) {
                val additionalText = condition.additionalText
                // Conditions without additional text add no notice.
                if (!additionalText.isNullOrEmpty()) {
                    add(StepNotice(condition.kind, additionalText))
                }
            }
        }
    }
}

private fun OrderDetails.findStatusActions(): StatusActions? =
    settings.findStepConfirmations()?.value

private fun StatusActions.getConfirmationActions(status: OrderStatus): List<ConfirmationAction> {
    // ORDER_REFUND, COURIER_ACCEPTED_ORDER, COURIER_ARRIVED_RESTAURANT, COURIER_RECEIVED_ORDER and
    // COURIER_ARRIVED_DELIVERY_ADDRESS are the groups this mapping uses. Any other status yields
    // an empty list.
    val statusWithActions = when (status) {
        OrderStatus.COURIER_RETURN -> ORDER_REFUND
        OrderStatus.COURIER_APPROVED -> COURIER_ACCEPTED_ORDER
        OrderStatus.COURIER_ARRIVED_MERCHANT -> COURIER_ARRIVED_RESTAURANT
        OrderStatus.COURIER_TAKEN -> COURIER_RECEIVED_ORDER
        OrderStatus.COURIER_ARRIVED_DELIVERY -> COURIER_ARRIVED_DELIVERY_ADDRESS
        else -> null
    }
    return statusWithActions?.actions ?: emptyList()
}

/**
 * Keeps only non-blank parts and trims them. The flat number gets the short flat resource as a
 * prefix. For street " Main ", house "5" and a blank flat, only "Main" and "5" are joined.
 */
val OrderDelivery.formattedAddress: LocalizedString
    get() = buildList {
        street?.takeIf { it.isNotBlank() }?.let { add(it.trim().toLocalizedString()) }
        houseNumber?.takeIf { it.isNotBlank() }?.let { add(it.trim().toLocalizedString()) }
        flatNumber?.takeIf { it.isNotBlank() }?.let {
            add(LocalizedString.resource(R.string.short_flat_string) + it.trim())
        }
    }.joinToLocalizedString()

/**
 * A null merchant address becomes an empty raw string.
 */
internal operator fun Place.Companion.invoke(place: MerchantPlace): Place =
    Place(place.location, place.comment, LocalizedString.raw(place.address ?: ""))

/**
 * Delivery places carry no comment, and their address comes from formattedAddress.
 */
internal operator fun Place.Companion.invoke(info: OrderDelivery): Place =
    Place(info.location, null, info.formattedAddress)

internal operator fun DeliverTo.Companion.invoke(order: OrderDetails): DeliverTo {
    val expectedPeriod = order.delivery.expectedPeriod
    // A full expected period takes precedence over the single expected time.
    return if (expectedPeriod != null) {
        DeliverTo(expectedPeriod.timeFrom, expectedPeriod.timeTo)
    } else {
        DeliverTo(order.delivery.expectedTime)
    }
}

// Lower values are shown first.
internal val StepName.orderPriority: Int
    get() = when (this) {
        StepName.SolveProblem -> 0
        StepName.StartPaymentProcess -> 1
        StepName.Delivery -> 2
        StepName.AcceptOrders -> 3
        StepName.AcceptRefund -> 4
        StepName.ArriveRestaurant -> 5
        // ReceiveOrder and ArriveDeliveryAddress share priority 6, so this value does not order
        // them against each other.
        StepName.ReceiveOrder,
        StepName.ArriveDeliveryAddress -> 6
        StepName.DeliveryRefund -> 7
    }

/**
 * Copies the kind's rawValue into the condition alongside the action's text and additional text.
 */
private fun Condition(kind: Condition.Kind, action: ConfirmationAction): Condition =
    Condition(kind, kind.rawValue, action.text, action.additionalText)
