/*
 * Maps each problem-dialog step to a screen name; getCashPayment and getOtherPayment share one, so
 * the name does not identify the step.
 */
package com.melnolio.delivery.ui.order

enum class ProblemDialogType(val screenName: String) {
    goToPickUpPointProblem("courier_moves_to_point"),
    qrCodeScan("courier_get_qr"),
    receivingOrder("courier_arrived_at_point"),
    deliveringOrder("courier_re\u0441ieved_order"),
    deliverConfirmation("courier_delivered_order_to_address"),
    getCashPayment("payment_order"),
    getOtherPayment("payment_order"),
    acceptedReturnOrderProblem("order_cancelled")
}
