/*
 * Adds the caller's free-form screen string under problem_screen to the order event; the name can
 * be overridden through the constructor.
 */
package com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

class ClickReportProblemEvent(
    screen: String,
    order: OrderDetails,
    orderService: OrderService,
    override val name: String = "click_report_a_problem_25"
) : OrderEvents(order, orderService){
    init {
        setChildParams(
            "problem_screen" to screen
        )
    }
}
