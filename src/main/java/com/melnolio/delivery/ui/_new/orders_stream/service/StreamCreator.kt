/*
 * Turns a list of order details into an ordered list of courier workflow steps. The public create
 * groups orders by status and pickup point, then calls the private create once per group or once
 * per order. The private create maps each order status to a step name with stepName and fills a
 * shared BaseStep through makeBaseStep. Once every step is built, create adjusts flags across the
 * whole list: refund flags, going-to-customer blocking and return blocking. It then sorts the
 * steps by priority and marks one step active.
 */
package com.melnolio.delivery.ui._new.orders_stream.service

import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.Delivery
import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.Place
import com.melnolio.delivery.ui._new.orders_stream.models.orders_stream.shortCode
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AcceptOrderStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AcceptRefundStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AtCustomerStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.Attribute
import com.melnolio.delivery.ui._new.orders_stream.models.steps.BaseStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.CustomerNotRespondingOrRefusedProblemStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DeliverRefundStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.GoingToCustomerStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.GoingToPickupPointStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.PaymentStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.ReceiveOrderStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.StepDelivery
import com.melnolio.delivery.ui._new.orders_stream.models.steps.StepName
import com.melnolio.delivery.ui._new.orders_stream.models.steps.generic.AtCustomerTerminalStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.generic.DeliverPhaseStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.generic.PaymentTerminalStep
import com.melnolio.delivery.ui._new.orders_stream.types.DeliverTo
import com.melnolio.delivery.ui._new.orders_stream.types.ReportProblemCategory
import com.melnolio.repo.models.AdditionalService
import com.melnolio.repo.models.OrderDetails
import com.melnolio.repo.models.OrderStatus
import com.melnolio.repo.models.ProblemCode

private object StreamCreator {
    fun create(orders: List<OrderDetails>): List<DomainStep> {
        // Orders with the same status flags and pickup point share a group. Any order that is
        // neither assigned nor approved gets false for both flags, so those orders are grouped
        // only by pickup point. groupBy keeps groups in first-appearance order, and that order
        // fixes the step indices below.
        val orderGroups = orders.groupBy { order ->
            GroupingKey(
                appointed = order.status == OrderStatus.COURIER_ASSIGNED,
                accepted = order.status == OrderStatus.COURIER_APPROVED,
                queueNumber = 0,
                pickupPointId = order.place.id,
            )
        }
        // Running step index: advances per single-order step and once more after each group
        var stepIdx = 0
        // Example: an assigned group of two orders followed by a taken group of two. The assigned
        // group gives one step with index 0, and stepIdx becomes 1. The taken orders get 1 and 2,
        // and the trailing increment leaves stepIdx at 4 for the next group. filterNotNull drops
        // orders for which no step could be built.
        val steps = orderGroups.flatMap { (key, groupedOrders) ->
            with(key) {
                when {
                    // Assigned or approved orders at one pickup point are combined into a single
                    // step carrying all of them. The whole input list is passed as well, so the
                    // step builder can look at orders in other groups.
                    key.appointed || key.accepted -> listOf(
                        create(groupedOrders, queueNumber, stepIdx, orders)
                    )

                    else -> groupedOrders.map { order ->
                        create(
                            listOf(order),
                            queueNumber,
                            stepIdx++,
                            orders
                        )
                    }

                }
            }.also { stepIdx++ }
        }.filterNotNull()
        // This early return is required because the activation code at the end reads the first
        // sorted element and would throw on an empty list.
        if (steps.isEmpty()) return emptyList()

        val acceptRefundSteps = steps.filterIsInstance<AcceptRefundStep>()
        // When at least one step is not an accept-refund step, every accept-refund step is told
        // that other orders still need delivering. A list made only of accept-refund steps leaves
        // the flag untouched.
        if (acceptRefundSteps.size < steps.size) {
            steps.forEach { step ->
                if (step is AcceptRefundStep) {
                    step.hasOrdersToDeliver = true
                }
            }
        }

        // Block GoingToCustomer steps while a customer-side step exists, otherwise allow activation of all but the first one.
        val goingToCustomerSteps = steps.filterIsInstance<GoingToCustomerStep>()
        val atCustomerStepExist = steps.any { it is AtCustomerStep || it is PaymentStep }
        if (goingToCustomerSteps.isNotEmpty()) {
            // The first step here is the first one in the unsorted list built above, not the first
            // one after the priority sort.
            var firstGoingToCustomerFound = false
            steps.forEach { step ->
                if (step is GoingToCustomerStep) {
                    if (atCustomerStepExist) {
                        step.base.blocked = true
                    } else if (!firstGoingToCustomerFound) {
                        firstGoingToCustomerFound = true
                    } else {
                        step.base.stepActivationAllowed = true
                    }
                }
            }
        }

        // Block all Delivery refund steps if the sequence also has other steps
        val deliveryRefundSteps = steps.filterIsInstance<DeliverRefundStep>()
        // Nothing is blocked when there are no deliver-refund steps or when every step is one.
        val deliveryRefundSequencesIsNotFull =
            deliveryRefundSteps.isNotEmpty() && deliveryRefundSteps.size != steps.size
        if (deliveryRefundSequencesIsNotFull) {
            steps.forEach { step ->
                if (step is DeliverRefundStep) {
                    step.base.blocked = true
                }
            }
        }

        // Explicitly sort steps by their order priority
        val sortedSteps = steps.sortedBy { getOrderPriority(it.base.stepName) }

        // Set the first DeliveryPhaseStep as active, or the first step if there is none
        val index = sortedSteps.indexOfFirst { it is DeliverPhaseStep }
        // indexOfFirst returns -1 when no deliver-phase step exists, and then the first sorted
        // step is chosen. The empty check above keeps index 0 valid.
        val stepToActivate = (if (index >= 0) index else 0)
        sortedSteps[stepToActivate].base.active = true

        return sortedSteps
    }

    /**
     * Key used by the public create to group orders. queueNumber is always 0 there, so it never
     * splits groups.
     */
    private data class GroupingKey(
        val appointed: Boolean,
        val accepted: Boolean,
        val queueNumber: Int,
        val pickupPointId: String,
    )


    /**
     * Builds one step from a group's orders. The first order supplies the status, place and
     * deadlines, and the remaining orders become additional deliveries. allOrders is the whole
     * input list. Returns null for an empty list, for a status that stepName does not map, or when
     * no branch matches, for example a SolveProblem order with a problem code that none of the
     * branches handles.
     */
    private fun create(
        orders: List<OrderDetails>,
        queueNumber: Int,
        idx: Int,
        allOrders: List<OrderDetails>,
    ): DomainStep? {
        val order = orders.firstOrNull() ?: return null
        val deliveries = orders.map { Delivery(it) }
        val primaryDelivery = deliveries.firstOrNull() ?: return null
        val additionalDeliveries = deliveries.drop(1)
        val stepName =
            stepName(order) ?: return null//todo log important message about unprocessed order status
        /**
         * These conditions are computed as if the order had arrived at the delivery address. They
         * are used only at the end, to replace the conditions of terminal steps.
         */
        val conditions = getConditions(order, OrderStatus.COURIER_ARRIVED_DELIVERY)
        var step: DomainStep? = null
        /**
         * Example: an order in COURIER_TAKEN, while another input order is in
         * COURIER_ARRIVED_MERCHANT, becomes a receive step instead of a going-to-customer step. It
         * still keeps the step name ArriveDeliveryAddress.
         */
        val isReceiveStep = stepName == StepName.ReceiveOrder ||
                (stepName == StepName.ArriveDeliveryAddress
                        && allOrders.any { it.status == OrderStatus.COURIER_ARRIVED_MERCHANT })
        /**
         * The first matching branch wins, so the receive check must stay ahead of the
         * ArriveDeliveryAddress branch.
         */
        when {
            stepName == StepName.AcceptOrders -> {
                // Marked as the first step, so makeBaseStep leaves its notices empty. The deadline
                // is the order's search time.
                val baseStep = makeBaseStep(
                    delivery = primaryDelivery,
                    additionalDeliveries = additionalDeliveries,
                    allDeliveries = deliveries,
                    order = order,
                    stepName = stepName,
                    position = idx,
                    queueNumber = queueNumber,
                    isFirstStep = true,
                ).apply {
                    stepDeadline = order.searchDateTime
                }
                step = AcceptOrderStep(
                    base = baseStep,
                    place = Place(order.place),
                    title = order.place.name ?: "",
                    additionalInfo = order.pickUpDateTime,
                    deliverTo = Place(order.delivery),
                    receiverData = DeliverTo(order),
                )
            }

            stepName == StepName.ArriveRestaurant -> {
                val baseStep = makeBaseStep(
                    delivery = primaryDelivery,
                    additionalDeliveries = additionalDeliveries,
                    allDeliveries = deliveries,
                    order = order,
                    stepName = stepName,
                    position = idx,
                    queueNumber = queueNumber,
                    reportProblemCategory = ReportProblemCategory.GoingToPickUpPoint,
                ).apply {
                    stepDeadline = order.arriveRestaurantDateTime
                }
                step = GoingToPickupPointStep(
                    base = baseStep,
                    place = Place(order.place),
                    title = order.place.name ?: "",
                    additionalInfo = order.pickUpDateTime
                )
            }

            // ArriveDeliveryAddress falls back to ReceiveOrder while any order is still at the merchant
            isReceiveStep -> {
                val baseStep = makeBaseStep(
                    delivery = primaryDelivery,
                    additionalDeliveries = additionalDeliveries,
                    allDeliveries = deliveries,
                    order = order,
                    stepName = stepName,
                    position = idx,
                    queueNumber = queueNumber,
                    reportProblemCategory = ReportProblemCategory.CollectingOrdersAtPickUpPoint,
                ).apply {
                    stepDeadline = order.pickUpDateTime
                    // A taken order shown as a receive step has already been collected, so its
                    // step starts completed.
                    if (order.status == OrderStatus.COURIER_TAKEN) {
                        completed = true
                    }
                }
                step = ReceiveOrderStep(
                    base = baseStep,
                    place = Place(order.place),
                    title = order.place.name ?: "",
                    additionalInfo = order.pickUpDateTime,
                    receiverData = DeliverTo(order),
                    deliverTo = Place(order.delivery),
                    comment = order.delivery.comment
                )
            }

            stepName == StepName.ArriveDeliveryAddress -> {
                val baseStep = makeBaseStep(
                    delivery = primaryDelivery,
                    additionalDeliveries = additionalDeliveries,
                    allDeliveries = deliveries,
                    order = order,
                    stepName = stepName,
                    position = idx,
                    queueNumber = queueNumber,
                    reportProblemCategory = ReportProblemCategory.GoingToCustomer,
                ).apply {
                    stepDeadline = order.gaveToClientDateTime
                }
                step = GoingToCustomerStep(
                    base = baseStep,
                    place = Place(order.delivery),
                    comment = order.delivery.comment,
                    receiverData = DeliverTo(order),
                )
            }

            stepName == StepName.Delivery -> {
                val baseStep = makeBaseStep(
                    delivery = primaryDelivery,
                    additionalDeliveries = additionalDeliveries,
                    allDeliveries = deliveries,
                    order = order,
                    stepName = stepName,
                    position = idx,
                    queueNumber = queueNumber,
                    reportProblemCategory = ReportProblemCategory.AtCustomer,
                ).apply {
                    stepDeadline = order.deliveryTime
                }
                step = AtCustomerStep(
                    base = baseStep,
                    place = Place(order.delivery),
                    comment = order.delivery.comment,
                    receiverData = DeliverTo(order),

                )
            }

            // NO_CHANGE matches whatever the step name is. An order with that code lands here
            // unless an earlier branch matched, including orders whose status would otherwise lead
            // to the refund branches below.
            stepName == StepName.StartPaymentProcess
                    || (stepName == StepName.SolveProblem && order.problemCode == ProblemCode.TERMINAL_PAYMENT)
                    || order.problemCode == ProblemCode.NO_CHANGE -> {
                val baseStep = makeBaseStep(
                    delivery = primaryDelivery,
                    additionalDeliveries = additionalDeliveries,
                    allDeliveries = deliveries,
                    order = order,
                    stepName = stepName,
                    position = idx,
                    queueNumber = queueNumber,
                    reportProblemCategory = ReportProblemCategory.OrderPayment,
                ).apply {
                    stepDeadline = order.deliveryTime
                }
                step = PaymentStep(base = baseStep)
            }

            stepName == StepName.AcceptRefund -> {
                // No problem category and no deadline are set here, so both stay null from
                // makeBaseStep.
                val baseStep = makeBaseStep(
                    delivery = primaryDelivery,
                    additionalDeliveries = additionalDeliveries,
                    allDeliveries = deliveries,
                    order = order,
                    stepName = stepName,
                    position = idx,
                    queueNumber = queueNumber,
                )
                step = AcceptRefundStep(
                    base = baseStep,
                    place = Place(order.place),
                    title = order.place.name ?: "",
                )
            }

            stepName == StepName.DeliveryRefund -> {
                val baseStep = makeBaseStep(
                    delivery = primaryDelivery,
                    additionalDeliveries = additionalDeliveries,
                    allDeliveries = deliveries,
                    order = order,
                    stepName = stepName,
                    position = idx,
                    queueNumber = queueNumber,
                    reportProblemCategory = ReportProblemCategory.ReturnOrder,
                )
                step = DeliverRefundStep(
                    base = baseStep,
                    place = Place(order.place),
                    title = order.place.name ?: "",
                )
            }

            // Only these two problem codes produce this step. Other SolveProblem codes, apart from
            // the terminal payment case above, leave step null.
            stepName == StepName.SolveProblem &&
                    (order.problemCode == ProblemCode.CUSTOMER_NOT_RESPONDING
                            || order.problemCode == ProblemCode.CUSTOMER_REFUSED) -> {
                val baseStep = makeBaseStep(
                    delivery = primaryDelivery,
                    additionalDeliveries = additionalDeliveries,
                    allDeliveries = deliveries,
                    order = order,
                    stepName = stepName,
                    position = idx,
                    queueNumber = queueNumber,
                ).apply {
                    stepDeadline = order.deliveryTime
                }
                step = CustomerNotRespondingOrRefusedProblemStep(
                    base = baseStep,
                    place = Place(order.delivery),
                    comment = order.delivery.comment,
                    receiverData = DeliverTo(order),
                )
            }
        }
        /**
         * Terminal steps take the delivery-address conditions computed above in place of those
         * built from the order's own status. An at-customer terminal step gets them only when it
         * is paid, and otherwise gets an empty list.
         */
        when (step) {
            is AtCustomerTerminalStep -> step.base =
                step.base.copy(conditions = conditions.takeIf { step.isPaid } ?: emptyList())

            is PaymentTerminalStep -> step.base = step.base.copy(conditions = conditions)
        }
        return step
    }

    /**
     * Maps an order status to its step name. Any other status gives null, which makes create
     * return null and drops the order from the stream.
     */
    private fun stepName(order: OrderDetails): StepName? = when (order.status) {
        OrderStatus.COURIER_ASSIGNED -> {
            StepName.AcceptOrders
        }

        OrderStatus.COURIER_APPROVED -> {
            StepName.ArriveRestaurant
        }

        OrderStatus.COURIER_ARRIVED_MERCHANT -> {
            StepName.ReceiveOrder
        }

        OrderStatus.COURIER_TAKEN -> {

            StepName.ArriveDeliveryAddress
        }

        OrderStatus.COURIER_ARRIVED_DELIVERY -> {
            StepName.Delivery
        }

        OrderStatus.TAKE_PAYMENT -> {
            StepName.StartPaymentProcess
        }

        OrderStatus.WAITING_RESPONSE -> {
            StepName.SolveProblem
        }

        OrderStatus.ORDER_RETURN -> {
            StepName.AcceptRefund
        }

        OrderStatus.COURIER_RETURN -> {
            StepName.DeliveryRefund
        }

        else -> null
    }

    /**
     * Assembles the base step shared by every branch. The deadline starts as null and callers set
     * it with apply. Each delivery is labelled by its short code, falling back to the external id.
     * Services whose code is NONE are skipped, and a null service list gives no attributes.
     * Conditions and notices come from the order's current status, and the first step in a
     * sequence gets no notices.
     */
    private fun makeBaseStep(
        delivery: Delivery,
        additionalDeliveries: List<Delivery>,
        allDeliveries: List<Delivery>,
        order: OrderDetails,
        stepName: StepName,
        reportProblemCategory: ReportProblemCategory? = null,
        position: Int,
        queueNumber: Int,
        isFirstStep: Boolean = false,//first step in sequence
    ): BaseStep = BaseStep(
        stepDelivery = StepDelivery(
            main = delivery,
            additional = additionalDeliveries,
            allDeliveries = allDeliveries.map { it.shortCode ?: it.externalId },
            allDeliveriesCount = allDeliveries.size,
        ),
        stepDeadline = null,
        canCompleteStep = true,
        canMarkReroutePoint = false,
        stepName = stepName,
        attributes = order.additionalService?.mapNotNull { service ->
            if (service.codeName != AdditionalService.NONE) {
                Attribute(service.codeName.name, service.name)
            } else {
                null
            }
        } ?: emptyList(),
        indexInFlow = position,
        conditions = getConditions(order, order.status),
        notices = if (isFirstStep) emptyList() else getNotices(order, order.status),
        categoryId = reportProblemCategory,
        queueNumber = queueNumber,
    )
}
