/*
 * Invoking this forwards directly to the wizard activity's home navigation.
 */
package com.melnolio.delivery.ui.wizard

class NavigateToHomeAction(
    private val wizardActivity: WizardActivity
) : () -> Unit {
    override fun invoke() = wizardActivity.navigateToHomeActivity()
}
