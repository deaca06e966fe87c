/*
 * Each emitted Unit routes the wizard: a non-null profile goes to handleProfile, and a null one
 * triggers initialLoad instead.
 */
package com.melnolio.delivery.ui.wizard

import com.melnolio.delivery.data.Profile
import kotlinx.coroutines.flow.FlowCollector

class CheckMinVersionInstalledCollector(
    private val profile: Profile?,
    private val wizardActivity: WizardActivity,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        profile?.let { wizardActivity.handleProfile(it) } ?: wizardActivity.initialLoad()
    }
}
