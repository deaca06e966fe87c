/*
 * Provides shared helpers for step models: short-code formatting, reference orders, the main order
 * id, a hash over order and step state, the completion banner, and each reported problem's
 * analytics code and title. The DomainStep helpers read only through base, so they behave the same
 * for every step type.
 */
package com.melnolio.delivery.orders.models.steps

import com.melnolio.delivery.orders.models.OrderDetails
import com.melnolio.delivery.orders.types.Hasher
import com.melnolio.delivery.orders.types.ReportProblem
import com.melnolio.delivery.orders.types.ReportProblem.*
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.BannerData
import com.melnolio.delivery.ui.component.BannerType
import com.melnolio.delivery.ui.text.LocalizedString

/**
 * Joins the codes with a comma and a space, so ["A1", "B2"] gives "A1, B2".
 */
val StepDelivery.shortCodesFormatted: String
    get() = shortCodes.joinToString(", ")

/**
 * Returns one reference order per delivery entry, in the same order as deliveries.
 */
fun BaseStep.getReferenceOrders(): List<OrderDetails> {
    return delivery.deliveries.map { it.referenceOrder }
}

val DomainStep.id get() = base.delivery.main.id

val DomainStep.shortCodesFormatted get() = base.delivery.shortCodesFormatted

/**
 * The inputs are the ids and statuses of all reference orders, the step number and the active,
 * completed and blocked flags. Places, comments and other step fields are not inputs, so changes
 * there leave the inputs unchanged.
 */
val DomainStep.hash: Int
    get() {
        val hasher = Hasher()
        val related = base.getReferenceOrders()
        hasher.combine(related.map { it.id })
        hasher.combine(related.map { it.status })
        hasher.combine(base.stepNumber)
        hasher.combine(base.isActive)
        hasher.combine(base.completed)
        hasher.combine(base.blocked)
        return hasher.finalize()
    }

fun DomainStep.orderCompletedBanner() = BannerData(
    LocalizedString.resource(
        R.string.delivery_has_completed_successfully,
        base.delivery.shortCodesFormatted,
    ),
    type = BannerType.SUCCESS,
)

/**
 * Values not listed, such as RESTAURANT_CLOSED and NO_PICK_UP_POINT_FOUND, reach the else branch
 * and get no distinct code.
 */
internal val ReportProblem.analyticsCode
    get() = when (this) {
        ORDER_MISSING -> "missing_order"
        MISSING_PRODUCT -> "missing_product"
        PRODUCTS_NOT_MATCH -> "products_not_match"
        CAN_NOT_FIND_ADDRESS -> "can_not_find_address"
        CAR_PROBLEM -> "courier_had_an_accident"
        CUSTOMER_NOT_RESPONDING -> "customer_not_responding"
        CUSTOMER_REFUSED -> "customer_refused"
        CANNOT_FIND_QR_CODE -> "can_not_find_qr_code"
        WRONG_ADDRESS -> "wrong_address"
        TERMINAL_PAYMENT -> "terminal_problem"
        REFUSE_PAYMENT -> "client_refused_to_pay_the_order"
        NO_CHANGE -> "no_change"
        else -> ""
    }

/**
 * There is no else branch, so the compiler requires a branch for every ReportProblem value;
 * analyticsCode would quietly send a new value to its else.
 */
internal val ReportProblem.titleRes
    get() = when (this) {
        ORDER_MISSING -> R.string.problem_missing_order1
        MISSING_PRODUCT -> R.string.problem_missing_product2
        PRODUCTS_NOT_MATCH -> R.string.problem_wrong_product3
        CAN_NOT_FIND_ADDRESS -> R.string.problem_cannot_find_address4
        CAR_PROBLEM -> R.string.problem_broken_car5
        CUSTOMER_NOT_RESPONDING -> R.string.problem_client_not_answer6
        CUSTOMER_REFUSED -> R.string.problem_cancelled_order7
        CANNOT_FIND_QR_CODE -> R.string.problem_qr_missing8
        WRONG_ADDRESS -> R.string.order_problem_3
        TERMINAL_PAYMENT -> R.string.problem_payment_3
        REFUSE_PAYMENT -> R.string.problem_payment_1
        NO_CHANGE -> R.string.problem_payment_2
        RESTAURANT_CLOSED -> R.string.problem_broken_restaurant_closed13
        NO_PICK_UP_POINT_FOUND -> R.string.problem_no_pick_up_point_found14
    }
