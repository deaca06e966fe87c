/*
 * Holds the state shared by order steps, with mutable flags and deadline, and turns its optional
 * problem category into Problem models through problems().
 */
package com.melnolio.delivery.orders.models.steps

import com.melnolio.delivery.orders.types.ReportProblemCategory
import com.melnolio.delivery.ui.text.LocalizedString
import org.joda.time.DateTime

data class BaseStep(
    val stepName: StepName,
    var stepActivationAllowed: Boolean,
    var offlineAllowed: Boolean,
    var blocked: Boolean,
    var completed: Boolean,
    val default: Boolean,
    var isActive: Boolean,
    val delivery: StepDelivery,
    var stepDeadline: DateTime? = null,
    val stepNumber: Int,
    val attributes: List<Attribute>,
    val conditions: List<Condition>,
    val notices: List<StepNotice>,
    var problemsCategory: ReportProblemCategory?,
    val queueNumber: Int
) {
    fun problems(): List<Problem> {
        // A null category yields an empty list; otherwise each entry becomes a Problem with its
        // analytics code, a resource-backed localized title and its code as text.
        return problemsCategory?.problems.orEmpty().map {
            Problem(
                    it.analyticsCode,
                    LocalizedString.Factory.resource(it.titleRes),
                    it.code.toString()
            )
        }
    }
}
