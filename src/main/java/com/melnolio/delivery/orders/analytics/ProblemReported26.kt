/*
 * Order event named problem_reported_26 that adds the ProblemDialogType's screenName as
 * problem_screen_code and the ReportProblem's description as problem_code, on top of the shared
 * order parameters.
 */
package com.melnolio.delivery.orders.analytics

import com.melnolio.delivery.orders.models.OrderDetails
import com.melnolio.delivery.orders.types.ProblemDialogType
import com.melnolio.delivery.orders.types.ReportProblem

internal class ProblemReported26(
    order: OrderDetails,
    problem: ReportProblem,
    screen: ProblemDialogType,
) : OrderEvent(order) {

    init {
        setChildParams(
            "problem_screen_code" to screen.screenName,
            "problem_code" to problem.description,
        )
    }

    override val name: String
        get() = "problem_reported_26"
}
