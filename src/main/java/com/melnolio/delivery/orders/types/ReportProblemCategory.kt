/*
 * Groups report problems by the stage of a delivery at which they can be raised, with each
 * category exposing its fixed list through problems.
 */
package com.melnolio.delivery.orders.types

enum class ReportProblemCategory {
    GoingToPickUpPoint,
    QR,
    CollectingOrdersAtPickUpPoint,
    GoingToCustomer,
    AtCustomer,
    ReturnOrder,
    OrderPayment;

    /**
     * Builds a new list on every read, in the order written here; a problem may sit in several
     * categories, as CAR_PROBLEM does in three. The when has no else branch, so a new category
     * will not compile until it gets a branch here.
     */
    val problems: List<ReportProblem>
        get() = when (this) {
            GoingToPickUpPoint -> listOf(
                ReportProblem.CAR_PROBLEM,
                ReportProblem.RESTAURANT_CLOSED
            )
            QR -> listOf(
                ReportProblem.CANNOT_FIND_QR_CODE
            )
            CollectingOrdersAtPickUpPoint -> listOf(
                ReportProblem.WRONG_ADDRESS,
                ReportProblem.ORDER_MISSING,
                ReportProblem.MISSING_PRODUCT,
                ReportProblem.PRODUCTS_NOT_MATCH
            )
            GoingToCustomer -> listOf(
                ReportProblem.CAN_NOT_FIND_ADDRESS,
                ReportProblem.CAR_PROBLEM
            )
            AtCustomer -> listOf(
                ReportProblem.CUSTOMER_NOT_RESPONDING,
                ReportProblem.CUSTOMER_REFUSED
            )
            ReturnOrder -> listOf(
                ReportProblem.CAR_PROBLEM
            )
            OrderPayment -> listOf(
                ReportProblem.TERMINAL_PAYMENT,
                ReportProblem.REFUSE_PAYMENT,
                ReportProblem.NO_CHANGE
            )
        }
}
