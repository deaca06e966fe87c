/*
 * Pairs a notice's text with its Condition.Kind.
 */
package com.melnolio.delivery.orders.models.steps

data class StepNotice(
    val kind: Condition.Kind,
    val text: String,
)
