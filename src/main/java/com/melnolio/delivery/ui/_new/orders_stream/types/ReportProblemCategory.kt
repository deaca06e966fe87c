/*
 * Groups ReportProblem reasons by the delivery stage the courier is in, so a problem picker can
 * offer only the reasons that fit that stage.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import com.melnolio.delivery.ui.order.ReportProblem
import com.melnolio.delivery.ui.order.ReportProblem.*

enum class ReportProblemCategory {
    GoingToPickUpPoint,
    QR,
    CollectingOrdersAtPickUpPoint,
    GoingToCustomer,
    AtCustomer,
    ReturnOrder,
    OrderPayment;

    // Each read builds a new list.
    val problems: List<ReportProblem>
        get() = when (this) {
            // CAR_PROBLEM belongs to three categories, so joining several categories' lists can
            // produce duplicates.
            GoingToPickUpPoint -> listOf(CAR_PROBLEM, RESTAURANT_CLOSED)
            QR -> listOf(CANNOT_FIND_QR_CODE)

            CollectingOrdersAtPickUpPoint -> listOf(
                WRONG_ADDRESS,
                ORDER_MISSING,
                MISSING_PRODUCT,
                PRODUCTS_NOT_MATCH,
            )

            GoingToCustomer -> listOf(CAN_NOT_FIND_ADDRESS, CAR_PROBLEM)
            AtCustomer -> listOf(CUSTOMER_NOT_RESPONDING, CUSTOMER_REFUSED)
            ReturnOrder -> listOf(CAR_PROBLEM)
            OrderPayment -> listOf(
                TERMINAL_PAYMENT,
                REFUSE_PAYMENT,
                NO_CHANGE,
            )
        }
}
