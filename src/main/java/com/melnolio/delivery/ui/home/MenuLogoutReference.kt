/*
 * Wraps the view model's logout call as a plain no-argument function.
 */
package com.melnolio.delivery.ui.home

private class MenuLogoutReference(
    private val viewModel: MenuViewModel
) : () -> Unit
{
    override fun invoke() {
        viewModel.logout()
    }
}
