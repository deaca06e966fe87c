/*
 * Problem dialog kinds, each with a screen name string. getCashPayment and getOtherPayment share
 * one name, so a name does not identify a single entry.
 */
package com.melnolio.delivery.orders.types

enum class ProblemDialogType(val screenName: String) {
    goToPickUpPointProblem("courier_moves_to_point"),
    qrCodeScan("courier_get_qr"),
    receivingOrder("courier_arrived_at_point"),
    deliveringOrder("courier_reсieved_order"),
    deliverConfirmation("courier_delivered_order_to_address"),
    getCashPayment("payment_order"),
    getOtherPayment("payment_order"),
    acceptedReturnOrderProblem("order_cancelled")
}
