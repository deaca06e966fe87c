/*
 * Lists the step kinds; each constant carries a fixed snake_case rawValue, such as receive_order
 * for ReceiveOrder.
 */
package com.melnolio.delivery.orders.models.steps

enum class StepName(val rawValue: String) {
    AcceptOrders("accept_orders"),
    ArriveRestaurant("arrive_restaurant"),
    ReceiveOrder("receive_order"),
    ArriveDeliveryAddress("arrive_delivery_address"),
    Delivery("delivery"),
    StartPaymentProcess("start_payment_process"),
    AcceptRefund("accept_refund"),
    DeliveryRefund("delivery_refund"),
    SolveProblem("solve_problem")
}
