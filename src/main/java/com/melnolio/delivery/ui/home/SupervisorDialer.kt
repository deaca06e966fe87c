/*
 * A no-argument callback that records the supervisor call on the view model first, then passes the
 * stored number to dialIntent.
 */
package com.melnolio.delivery.ui.home

import android.content.Context

import com.melnolio.delivery.util.platform.dialIntent

class SupervisorDialer(
    private val vm: MenuViewModel,
    private val context: Context,
    private val phoneNumber: String
) : () -> Unit
{
    override fun invoke() {
        vm.trackCallSupervisor()
        context.dialIntent(phoneNumber)
    }
}
