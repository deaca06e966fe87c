/*
 * Declares an order event for a reported problem. It takes the order and service from an
 * OrderProblemResult and adds the problem screen and problem description.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.delivery.ui.order.OrderProblemResult

class ProblemReportedEvent(
    orderProblemResult: OrderProblemResult,
    override val name: String = "problem_reported_26"
) : OrderEvents(orderProblemResult.order, orderProblemResult.orderService) {

    init {
        // The screen code is sent as text, and the problem is sent as its description string
        // rather than as a code.
        setChildParams(
            "problem_screen_code" to orderProblemResult.screenCode.toString(),
            "problem_code" to orderProblemResult.problem.description
        )
    }
}
