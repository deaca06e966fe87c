/*
 * Turns the courier's current orders into one sorted list of screen steps. The public create
 * groups the orders, then builds one step for each shared group or for each single order through
 * the private create. The private create maps the order's status to a StepName and builds the
 * shared BaseStep through base. Afterwards, the public create sets flags that depend on the other
 * steps, sorts by the step name's priority and marks exactly one step active. Steps are changed in
 * place after they are built, so flags set in these later passes replace the defaults that base
 * sets.
 */
package com.melnolio.delivery.orders.services

import com.melnolio.delivery.orders.models.AdditionalService
import com.melnolio.delivery.orders.models.OrderDetails
import com.melnolio.delivery.orders.models.OrderStatus
import com.melnolio.delivery.orders.models.ProblemCode
import com.melnolio.delivery.orders.models.orders_stream.Delivery
import com.melnolio.delivery.orders.models.orders_stream.Place
import com.melnolio.delivery.orders.models.orders_stream.shortCode
import com.melnolio.delivery.orders.models.steps.AcceptOrderStep
import com.melnolio.delivery.orders.models.steps.AcceptRefundStep
import com.melnolio.delivery.orders.models.steps.AtCustomerStep
import com.melnolio.delivery.orders.models.steps.Attribute
import com.melnolio.delivery.orders.models.steps.BaseStep
import com.melnolio.delivery.orders.models.steps.CustomerNotRespondingOrRefusedProblemStep
import com.melnolio.delivery.orders.models.steps.DeliverRefundStep
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.GoingToCustomerStep
import com.melnolio.delivery.orders.models.steps.GoingToPickupPointStep
import com.melnolio.delivery.orders.models.steps.PaymentStep
import com.melnolio.delivery.orders.models.steps.ReceiveOrderStep
import com.melnolio.delivery.orders.models.steps.StepDelivery
import com.melnolio.delivery.orders.models.steps.StepName
import com.melnolio.delivery.orders.models.steps.generic.AtCustomerTerminalStep
import com.melnolio.delivery.orders.models.steps.generic.DeliverPhaseStep
import com.melnolio.delivery.orders.models.steps.generic.PaymentTerminalStep
import com.melnolio.delivery.orders.types.DeliverTo
import com.melnolio.delivery.orders.types.ReportProblemCategory

/**
 * Builds the ordered list of courier steps from the current orders.
 */
internal object StreamCreator {

    /**
     * Orders with equal keys fall into one group. queueNumber is always 0 here, so only status and
     * pickup point split the groups. Orders whose status is neither assigned nor approved still
     * share a key per pickup point, but they are split into single steps below.
     */
    private data class GroupingKey(
        val appointed: Boolean,
        val accepted: Boolean,
        val queueNumber: Int,
        val pickupPointId: String,
    )

    fun create(orders: List<OrderDetails>): List<DomainStep> {
        // 1. Group by pickup point; assigned or approved orders of one point share a single step,
        // every other order gets its own step.
        val grouped = orders.groupBy { order ->
            GroupingKey(
                appointed = order.status == OrderStatus.COURIER_ASSIGNED,
                accepted = order.status == OrderStatus.COURIER_APPROVED,
                queueNumber = 0,
                pickupPointId = order.place.id,
            )
        }

        /**
         * Running value passed on as stepNumber. A shared step takes the current value and
         * separate orders take one value each, then the counter moves once more after every group.
         * For example, a shared step gets 0, two separate orders of the next group get 1 and 2,
         * and the group after that starts at 4.
         */
        var index = 0
        val flat = grouped.flatMap { (key, group) ->
            val steps = if (key.appointed || key.accepted) {
                listOf(create(group, key.queueNumber, index, orders))
            } else {
                group.map { create(listOf(it), key.queueNumber, index++, orders) }
            }
            index++
            steps
        }.filterNotNull()
        /**
         * Returning early also guarantees that the list[active] lookup at the end has an element.
         */
        if (flat.isEmpty()) return emptyList()

        // 2. Cross-step flags.
        if (flat.filterIsInstance<AcceptRefundStep>().size < flat.size) {
            flat.forEach { step ->
                if (step is AcceptRefundStep) {
                    step.hasOrdersToDeliver = true
                }
            }
        }

        val goingToCustomer = flat.filterIsInstance<GoingToCustomerStep>()
        val anyPaymentBlocking = flat.any { it is AtCustomerStep || it is PaymentStep }
        if (goingToCustomer.isNotEmpty()) {
            // While a customer is being served every route is blocked; otherwise all but the first may be activated.
            var firstSeen = false
            // This walks the unsorted list, so the first route is the first GoingToCustomerStep
            // produced, not the first after sorting. When no customer is being served, that route
            // keeps its default flags and every later route gets stepActivationAllowed.
            flat.forEach { step ->
                if (step is GoingToCustomerStep) {
                    if (anyPaymentBlocking) {
                        step.base.blocked = true
                    } else if (!firstSeen) {
                        firstSeen = true
                    } else {
                        step.base.stepActivationAllowed = true
                    }
                }
            }
        }

        val deliverRefunds = flat.filterIsInstance<DeliverRefundStep>()
        /**
         * Returning refunds are blocked only while other kinds of steps remain; if every step is a
         * DeliverRefundStep, none is blocked.
         */
        if (deliverRefunds.isNotEmpty() && deliverRefunds.size != flat.size) {
            flat.forEach { step ->
                if (step is DeliverRefundStep) {
                    step.base.blocked = true
                }
            }
        }

        // 3. Sort by step priority and activate the first delivery-phase step (or the first step).
        return flat
            .sortedBy { it.base.stepName.orderPriority }
            .also { list ->
                val active = list.indexOfFirst { it is DeliverPhaseStep }.takeIf { it >= 0 } ?: 0
                // Exactly one step becomes active: the first DeliverPhaseStep after sorting, or
                // index 0 if there is none. sortedBy is stable, so steps with equal priority keep
                // their grouping order.
                list[active].base.isActive = true
            }
    }

    /**
     * Builds the step for one group of orders: picks the [StepName], assembles the shared [BaseStep]
     * and attaches the matching [DomainStep].
     */
    private fun create(
        orders: List<OrderDetails>,
        queueNumber: Int,
        routedIndex: Int,
        allOrders: List<OrderDetails>,
    ): DomainStep? {
        // Returns null for an empty group or a status without a step name; the caller drops these
        // with filterNotNull.
        val order = orders.firstOrNull() ?: return null
        val deliveries = orders.map { Delivery(it) }
        val delivery = deliveries.firstOrNull() ?: return null
        // The first order is the main delivery, and the remaining orders are carried as the step's
        // other deliveries.
        val nextItems = deliveries.drop(1)
        val stepName = order.stepName ?: return null
        // These are the conditions of the at-delivery status, whatever the order's actual status;
        // they are used only by the terminal-step override at the end.
        val conditions = order.getConditions(OrderStatus.COURIER_ARRIVED_DELIVERY)

        // Branches are tested in order and the first match wins. For example, a NO_CHANGE order
        // whose status maps to Delivery becomes an AtCustomerStep, not a PaymentStep.
        val step: DomainStep? = when {
            stepName == StepName.AcceptOrders -> {
                // Acceptance gets no problem category and no notices, and its deadline is the
                // search time.
                val base = base(
                    delivery, nextItems, deliveries, order, stepName,
                    routedIndex, queueNumber, includeNotices = false,
                )
                base.stepDeadline = order.searchDateTime
                AcceptOrderStep(
                    base = base,
                    pickupPlace = Place(order.place),
                    pickupPlaceName = order.place.name.orEmpty(),
                    pickupBeforeTime = order.pickUpDateTime,
                    customerPlace = Place(order.delivery),
                    customerDeliveryTo = DeliverTo(order),
                )
            }
            // The deadline is the time to reach the restaurant, while the pickup time shown is
            // pickUpDateTime.
            stepName == StepName.ArriveRestaurant -> {
                val base = base(
                    delivery, nextItems, deliveries, order, stepName,
                    routedIndex, queueNumber, category = ReportProblemCategory.GoingToPickUpPoint,
                ).apply { stepDeadline = order.arriveRestaurantDateTime }
                GoingToPickupPointStep(
                    base = base,
                    pickupPlace = Place(order.place),
                    pickupPlaceName = order.place.name.orEmpty(),
                    pickupBeforeTime = order.pickUpDateTime,
                )
            }
            // While any order is still being received, a taken order stays on the receive step.
            stepName == StepName.ReceiveOrder ||
                (stepName == StepName.ArriveDeliveryAddress &&
                    allOrders.any { it.status == OrderStatus.COURIER_ARRIVED_MERCHANT }) -> {
                val base = base(
                    delivery, nextItems, deliveries, order, stepName,
                    routedIndex, queueNumber, category = ReportProblemCategory.CollectingOrdersAtPickUpPoint,
                ).apply {
                    stepDeadline = order.pickUpDateTime
                    // A taken order shown on the receive step is already collected, so it is
                    // marked completed while other orders are still being received.
                    if (order.status == OrderStatus.COURIER_TAKEN) {
                        completed = true
                    }
                }
                ReceiveOrderStep(
                    base = base,
                    pickupPlace = Place(order.place),
                    pickupPlaceName = order.place.name.orEmpty(),
                    pickupBeforeTime = order.pickUpDateTime,
                    customerDeliveryTo = DeliverTo(order),
                    customerPlace = Place(order.delivery),
                    customerComment = order.delivery.comment,
                )
            }
            stepName == StepName.ArriveDeliveryAddress -> {
                val base = base(
                    delivery, nextItems, deliveries, order, stepName,
                    routedIndex, queueNumber, category = ReportProblemCategory.GoingToCustomer,
                ).apply { stepDeadline = order.gaveToClientDateTime }
                GoingToCustomerStep(
                    base = base,
                    customerPlace = Place(order.delivery),
                    customerComment = order.delivery.comment,
                    customerDeliveryTo = DeliverTo(order),
                )
            }
            stepName == StepName.Delivery -> {
                val base = base(
                    delivery, nextItems, deliveries, order, stepName,
                    routedIndex, queueNumber, category = ReportProblemCategory.AtCustomer,
                ).apply { stepDeadline = order.deliveryTime }
                AtCustomerStep(
                    base = base,
                    customerPlace = Place(order.delivery),
                    customerComment = order.delivery.comment,
                    customerDeliveryTo = DeliverTo(order),
                )
            }
            // This branch also catches any order with problem code NO_CHANGE that earlier branches
            // missed, whatever its step name, for example SolveProblem or AcceptRefund.
            stepName == StepName.StartPaymentProcess ||
                (stepName == StepName.SolveProblem && order.problemCode == ProblemCode.TERMINAL_PAYMENT) ||
                order.problemCode == ProblemCode.NO_CHANGE -> {
                val base = base(
                    delivery, nextItems, deliveries, order, stepName,
                    routedIndex, queueNumber, category = ReportProblemCategory.OrderPayment,
                ).apply { stepDeadline = order.deliveryTime }
                PaymentStep(base = base)
            }
            stepName == StepName.AcceptRefund -> {
                // Refund acceptance gets no problem category and no deadline.
                val base = base(
                    delivery, nextItems, deliveries, order, stepName,
                    routedIndex, queueNumber,
                )
                AcceptRefundStep(
                    base = base,
                    returnPlace = Place(order.place),
                    returnPlaceName = order.place.name.orEmpty(),
                )
            }
            stepName == StepName.DeliveryRefund -> {
                val base = base(
                    delivery, nextItems, deliveries, order, stepName,
                    routedIndex, queueNumber, category = ReportProblemCategory.ReturnOrder,
                )
                DeliverRefundStep(
                    base = base,
                    returnPlace = Place(order.place),
                    returnPlaceName = order.place.name.orEmpty(),
                )
            }
            // Any other SolveProblem code falls through to else and yields no step.
            stepName == StepName.SolveProblem &&
                (order.problemCode == ProblemCode.CUSTOMER_NOT_RESPONDING ||
                    order.problemCode == ProblemCode.CUSTOMER_REFUSED) -> {
                val base = base(
                    delivery, nextItems, deliveries, order, stepName,
                    routedIndex, queueNumber,
                ).apply { stepDeadline = order.deliveryTime }
                CustomerNotRespondingOrRefusedProblemStep(
                    base = base,
                    customerPlace = Place(order.delivery),
                    customerComment = order.delivery.comment,
                    customerDeliveryTo = DeliverTo(order),
                )
            }
            else -> null
        }

        // Terminal steps show the delivery conditions; an unpaid customer step shows none.
        if (step is AtCustomerTerminalStep) {
            // copy replaces the whole base, so the conditions that base() computed for the order's
            // own status are dropped.
            step.base = step.base.copy(conditions = if (!step.isPaid) emptyList() else conditions)
        } else if (step is PaymentTerminalStep) {
            step.base = step.base.copy(conditions = conditions)
        }
        return step
    }

    /**
     * Statuses not listed map to null, so such orders produce no step at all.
     */
    private val OrderDetails.stepName: StepName?
        get() = when (status) {
            OrderStatus.COURIER_ASSIGNED -> StepName.AcceptOrders
            OrderStatus.COURIER_APPROVED -> StepName.ArriveRestaurant
            OrderStatus.COURIER_ARRIVED_MERCHANT -> StepName.ReceiveOrder
            OrderStatus.COURIER_TAKEN -> StepName.ArriveDeliveryAddress
            OrderStatus.COURIER_ARRIVED_DELIVERY -> StepName.Delivery
            OrderStatus.TAKE_PAYMENT -> StepName.StartPaymentProcess
            OrderStatus.WAITING_RESPONSE -> StepName.SolveProblem
            OrderStatus.ORDER_RETURN -> StepName.AcceptRefund
            OrderStatus.COURIER_RETURN -> StepName.DeliveryRefund
            else -> null
        }

    private fun base(
        delivery: Delivery,
        nextDeliveries: List<Delivery>,
        allDeliveries: List<Delivery>,
        order: OrderDetails,
        stepName: StepName,
        routedIndex: Int,
        queueNumber: Int,
        category: ReportProblemCategory? = null,
        includeNotices: Boolean = true,
    ): BaseStep {
        // shortCodes keeps one entry per delivery and uses externalId wherever shortCode is null.
        val stepDelivery = StepDelivery(
            main = delivery,
            other = nextDeliveries,
            count = allDeliveries.size,
            shortCodes = allDeliveries.map { it.shortCode ?: it.externalId },
        )
        val status = order.status
        // Every step starts inactive and unblocked; create() and the cross-step pass
        // adjust the flags afterwards.
        return BaseStep(
            stepName = stepName,
            stepActivationAllowed = false,
            offlineAllowed = false,
            isActive = false,
            blocked = false,
            default = false,
            completed = false,
            delivery = stepDelivery,
            stepDeadline = null,
            stepNumber = routedIndex,
            attributes = order.additionalService
                ?.mapNotNull { service ->
                    when (service.codeName) {
                        // Services coded NONE become no attributes; a null service list gives no
                        // attributes.
                        AdditionalService.NONE -> null
                        else -> Attribute(service.codeName.name, service.name)
                    }
                }
                .orEmpty(),
            conditions = order.getConditions(status),
            notices = if (includeNotices) order.getNotices(status) else emptyList(),
            problemsCategory = category,
            queueNumber = queueNumber,
        )
    }
}
