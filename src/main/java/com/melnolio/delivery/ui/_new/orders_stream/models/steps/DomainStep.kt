/*
 * Sealed base of the step models, each holding a replaceable BaseStep.
 */
package com.melnolio.delivery.ui._new.orders_stream.models.steps

sealed interface DomainStep {
    var base: BaseStep
}
