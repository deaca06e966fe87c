/*
 * Lists the problems a courier can report, each with a numeric code and a text description. Codes
 * run from 1 to 14 with no gaps or repeats, and toReportProblem relies on that to find exactly one
 * entry per code, so any new entry needs an unused code.
 */
package com.melnolio.delivery.ui.order

enum class ReportProblem(val code: Int, val description: String) {
    ORDER_MISSING(1, "missing_order"),
    MISSING_PRODUCT(2, "missing_product"),
    PRODUCTS_NOT_MATCH(3, "products_not_match"),
    CAN_NOT_FIND_ADDRESS(4, "can_not_find_address"),
    CAR_PROBLEM(5, "courier_had_an_accident"),
    CUSTOMER_NOT_RESPONDING(6, "customer_not_responding"),
    CUSTOMER_REFUSED(7, "customer_refused"),
    CANNOT_FIND_QR_CODE(8, "can_not_find_qr_code"),
    WRONG_ADDRESS(9, "wrong_address"),
    TERMINAL_PAYMENT(10, "terminal_problem"),
    REFUSE_PAYMENT(11, "client_refused_to_pay_the orders"),
    NO_CHANGE(12, "no_change"),
    RESTAURANT_CLOSED(13, "restaurant_closed"),
    NO_PICK_UP_POINT_FOUND(14, "no_pick_up_point_found")
}
