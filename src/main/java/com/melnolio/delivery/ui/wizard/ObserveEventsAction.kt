/*
 * Suspends while collecting the activity's event bus, and dispatches every received event to
 * handleEvent in order.
 */
package com.melnolio.delivery.ui.wizard

import kotlinx.coroutines.CoroutineScope

class ObserveEventsAction(
    private val wizardActivity: WizardActivity
) {
    suspend operator fun invoke(scope: CoroutineScope) =
        wizardActivity.eventBus.collect { event ->
            wizardActivity.handleEvent(event)
        }
}
