/*
 * Pairs a domain step with two optional hooks, both null by default: a suspending per-condition
 * callback tagged with a phase, and an after-conditions callback.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import com.melnolio.delivery.ui._new.orders_stream.models.steps.Condition
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep

data class StepCommitConfig(
    val step: DomainStep,
    val onCondition: (suspend (Condition, StepCommitConfig.ConditionPhase) -> Unit)? = null,
    val onAfterConditions: (() -> Unit)? = null
) {
    enum class ConditionPhase {
        Before,
        Success,
        Fail
    }
}
