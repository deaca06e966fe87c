/*
 * Online state as a StateFlow, with forced-offline and recheck commands.
 */
package com.melnolio.delivery.network

import kotlinx.coroutines.flow.StateFlow

interface OnlineChecker {

    val isOnline: StateFlow<Boolean>

    fun forceOffline()

    fun forceCheck()

}
