/*
 * Public entry point that wraps a given Call.Factory in the internal timeout-applying CallFactory,
 * sharing one RemoteConfig.
 */
package com.melnolio.delivery.network

import com.melnolio.delivery.remoteconfig.RemoteConfig
import okhttp3.Call

class CallFactoryFactory(
    private val remoteConfig: RemoteConfig,
) {

    fun create(callFactory: Call.Factory): Call.Factory {
        return CallFactory(callFactory, remoteConfig)
    }
}
