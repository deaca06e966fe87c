/*
 * Wraps a downstream collector and forwards every navigation target except EmptyNavTarget, so the
 * empty target never reaches the wrapped collector.
 */
package com.melnolio.delivery.ui.wizard.register

import com.melnolio.delivery.navigation.EmptyNavTarget
import com.melnolio.delivery.navigation.NavTarget

import kotlinx.coroutines.flow.FlowCollector

class NavTargetFilterCollector(
    private val collector: FlowCollector<NavTarget>,
) : FlowCollector<NavTarget> {
    override suspend fun emit(value: NavTarget) {
        if (value != EmptyNavTarget) {
            collector.emit(value)
        }
    }
}
