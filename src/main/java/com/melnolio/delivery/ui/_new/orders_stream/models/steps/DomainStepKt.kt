/*
 * Helpers shared by the DomainStep types, each reading through base and its delivery: formatted
 * short codes, reference orders, an id, a hash and a success banner. It also maps each
 * ReportProblem value to an analytics code and a title string resource. The file name is fixed as
 * DomainStepKt for Java callers.
 */
@file:JvmName("DomainStepKt")

package com.melnolio.delivery.ui._new.orders_stream.models.steps

import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui._new.orders_stream.types.Hasher
import com.melnolio.delivery.ui.component.BannerData
import com.melnolio.delivery.ui.component.BannerType
import com.melnolio.delivery.ui.order.ReportProblem
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.repo.models.OrderDetails

/**
 * Joins codes with a comma and a space: A1 and B2 give "A1, B2", a single code comes back alone,
 * and no codes give an empty string.
 */
fun StepDelivery.getShortCodesFormatted() = shortCodes.joinToString(", ")

/**
 * Returns one reference order per entry in delivery.deliveries, in the same order, keeping
 * duplicates.
 */
fun BaseStep.getReferenceOrders(): List<OrderDetails> {
    return delivery.deliveries.map { it.referenceOrder }
}

/**
 * Uses the main delivery's id, so steps sharing a main delivery also share an id.
 */
fun DomainStep.getId() = base.delivery.main.id

fun DomainStep.getShortCodesFormatted() = base.delivery.getShortCodesFormatted()

// Hash built from the reference orders' ids and statuses plus the step state
val DomainStep.hash: Int
    get() = Hasher().run {
        // Only base feeds the hash, so subtype fields such as a return or customer place never
        // affect it. A new Hasher is made on each read, so reads do not share state.
        val referenceOrders = base.getReferenceOrders()
        combine(referenceOrders.map { it.id })
        combine(referenceOrders.map { it.status })
        // The step number and the three flags follow the two order lists. A step that toggles
        // isActive, completed or blocked therefore gives the Hasher different input than before.
        combine(base.stepNumber)
        combine(base.isActive)
        combine(base.completed)
        combine(base.blocked)
        finalize()
    }

/**
 * Success banner that puts the delivery's short codes, for example "A1, B2", into the
 * completed-delivery text.
 */
val DomainStep.orderCompletedBanner: BannerData
    get() = BannerData(
        text = LocalizedString.Factory.resource(
            R.string.delivery_has_completed_successfully,
            base.delivery.getShortCodesFormatted(),
        ),
        type = BannerType.SUCCESS,
    )

/**
 * Analytics code for each problem. Any value not listed here, such as RESTAURANT_CLOSED or
 * NO_PICK_UP_POINT_FOUND, yields an empty string.
 */
val ReportProblem.analyticsCode: String
    get() = when (this) {
        ReportProblem.ORDER_MISSING -> "missing_order"
        ReportProblem.MISSING_PRODUCT -> "missing_product"
        ReportProblem.PRODUCTS_NOT_MATCH -> "products_not_match"
        ReportProblem.CAN_NOT_FIND_ADDRESS -> "can_not_find_address"
        ReportProblem.CAR_PROBLEM -> "courier_had_an_accident"
        ReportProblem.CUSTOMER_NOT_RESPONDING -> "customer_not_responding"
        ReportProblem.CUSTOMER_REFUSED -> "customer_refused"
        ReportProblem.CANNOT_FIND_QR_CODE -> "can_not_find_qr_code"
        ReportProblem.WRONG_ADDRESS -> "wrong_address"
        ReportProblem.TERMINAL_PAYMENT -> "terminal_problem"
        ReportProblem.REFUSE_PAYMENT -> "client_refused_to_pay_the_order"
        ReportProblem.NO_CHANGE -> "no_change"
        else -> ""
    }

/**
 * There is no else branch, so this when must list every ReportProblem value, and a new value will
 * not compile until it gets a title here.
 */
val ReportProblem.titleRes: Int
    get() = when (this) {
        ReportProblem.ORDER_MISSING -> R.string.problem_missing_order1
        ReportProblem.MISSING_PRODUCT -> R.string.problem_missing_product2
        ReportProblem.PRODUCTS_NOT_MATCH -> R.string.problem_wrong_product3
        ReportProblem.CAN_NOT_FIND_ADDRESS -> R.string.problem_cannot_find_address4
        ReportProblem.CAR_PROBLEM -> R.string.problem_broken_car5
        ReportProblem.CUSTOMER_NOT_RESPONDING -> R.string.problem_client_not_answer6
        ReportProblem.CUSTOMER_REFUSED -> R.string.problem_cancelled_order7
        ReportProblem.CANNOT_FIND_QR_CODE -> R.string.problem_qr_missing8
        ReportProblem.WRONG_ADDRESS -> R.string.order_problem_3
        ReportProblem.TERMINAL_PAYMENT -> R.string.problem_payment_3
        ReportProblem.REFUSE_PAYMENT -> R.string.problem_payment_1
        ReportProblem.NO_CHANGE -> R.string.problem_payment_2
        ReportProblem.RESTAURANT_CLOSED -> R.string.problem_broken_restaurant_closed13
        ReportProblem.NO_PICK_UP_POINT_FOUND -> R.string.problem_no_pick_up_point_found14
    }
