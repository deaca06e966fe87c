/*
 * Order event named click_report_a_problem_25 that adds the ProblemDialogType's screenName under
 * problem_screen to the shared order parameters.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails
import com.melnolio.delivery.orders.types.ProblemDialogType

internal class ClickReportAProblem25(
    order: OrderDetails,
    screen: ProblemDialogType,
) : OrderEvent(order) {

    init {
        setChildParams(
            "problem_screen" to screen.screenName,
        )
    }

    override val name: String
        get() = "click_report_a_problem_25"
}
