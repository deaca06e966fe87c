/*
 * Bundles a step to commit with an optional hook called per condition phase and another called
 * after all conditions.
 */
package com.melnolio.delivery.orders.presentation.root

import com.melnolio.delivery.orders.models.steps.Condition
import com.melnolio.delivery.orders.models.steps.DomainStep

data class StepCommitConfig(
    val step: DomainStep,
    val onCondition: (suspend (Condition, ConditionPhase) -> Unit)? = null,
    val onAfterConditions: (() -> Unit)? = null,
) {
    enum class ConditionPhase {
        Before, Success, Fail,
    }
}
