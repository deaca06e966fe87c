/*
 * A flow of navigation targets that drops EmptyNavTarget by collecting its upstream through
 * NavTargetFilterCollector. Each collect call starts a new upstream collection.
 */
package com.melnolio.delivery.ui.wizard.register

import com.melnolio.delivery.navigation.NavTarget

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NavTargetFilterFlow(
    private val upstream: Flow<NavTarget>,
) : Flow<NavTarget> {
    override suspend fun collect(collector: FlowCollector<NavTarget>) {
        upstream.collect(NavTargetFilterCollector(collector))
    }
}
