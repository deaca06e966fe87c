/*
 * Chooses the backend base URL. Non-development configurations always use production, while
 * development builds follow the stage saved in preferences.
 */
package com.melnolio.delivery.services

import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.appconfig.Stage
import com.melnolio.delivery.data.PreferencesProvider
import com.melnolio.delivery.data.api.BackendSelector

class StageService(private val prefs: PreferencesProvider, private val appConfig: AppConfig) : BackendSelector {
    override fun currentBackend(): String {
        if (!appConfig.isDevelopment) return BASE_URL_PROD
        return when (val stage = prefs.stage().get()) {
            is Stage.Prod -> BASE_URL_PROD
            is Stage.Stable -> BASE_URL_STABLE
            is Stage.Sandbox -> BASE_URL_SANDBOX
            is Stage.Dynamic -> stage.domain.let {
                if (it.contains("://")) {
                    it
                } else {
                    "https://$it"
                }
            }
        }
    }
}

private const val BASE_URL_PROD = "https://api.service.example"
private const val BASE_URL_SANDBOX = "https://api-sandbox.service.example"
private const val BASE_URL_STABLE = "https://api-stable.internal.service.example"
