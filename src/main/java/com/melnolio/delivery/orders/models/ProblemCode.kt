/*
 * Reportable problems, each with an integer code running from 1 to 13, and UNKNOWN at 0;
 * ReportProblemRequestDto carries such a code as a plain Int.
 */
package com.melnolio.delivery.orders.models

enum class ProblemCode(val value: Int) {
    UNKNOWN(0),
    MISSING_ORDER(1),
    MISSING_PRODUCT(2),
    PRODUCTS_NOT_MATCH(3),
    CAN_NOT_FIND_ADDRESS(4),
    PROBLEM(5),
    CUSTOMER_NOT_RESPONDING(6),
    CUSTOMER_REFUSED(7),
    CAN_NOT_FIND_QR_CODE(8),
    WRONG_ADDRESS(9),
    TERMINAL_PAYMENT(10),
    REFUSE_PAYMENT(11),
    NO_CHANGE(12),
    CAN_NOT_FIND_PLACE(13),
    ;
}
