/*
 * Exposes developer-menu state as StateFlows: a version line tagged with the current stage, the
 * user id and the stored push token. The stage is read from a preference built from the app
 * config, and onStageClick writes a new stage into that same preference, which appInfo is derived
 * from.
 */
package com.melnolio.delivery.dev.menu

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.appconfig.Stage
import com.melnolio.delivery.appconfig.StagePreferenceKey
import com.melnolio.delivery.data.UserIdRepository
import com.melnolio.delivery.preferences.Preference
import com.melnolio.delivery.preferences.Preferences
import com.melnolio.delivery.preferences.StringPreferenceKey
import com.melnolio.delivery.preferences.stateIn
import com.melnolio.delivery.util.flow.mapStateIn
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow

private val pushTokenPreferenceKey = StringPreferenceKey("pref:push_token")

class DevMenuViewModel(
    appConfig: AppConfig,
    preferences: Preferences,
    userIdRepository: UserIdRepository,
) : ViewModel() {
    private val _stage: Preference<Stage> = StagePreferenceKey(appConfig).let {
        preferences.getObject(it.key, it.defaultValue, it.converter)
    }
    // Lazily starts collecting on the first subscriber and keeps collecting for the view model's
    // lifetime.
    private val stage: StateFlow<Stage> = _stage.stateIn(viewModelScope, SharingStarted.Lazily)

    // For example, version 1.2, code 34, on a Dynamic stage with a null task reads "1.2 (34) @
    // dynamic".
    val appInfo: StateFlow<String> =
        stage.mapStateIn(viewModelScope, SharingStarted.Lazily) { stage ->
            "${appConfig.versionName} (${appConfig.versionCode}) @ ${stage.toShortString()}"
        }

    val userId: StateFlow<String?> = userIdRepository.userId
    val pushToken = preferences.getString(pushTokenPreferenceKey.key, pushTokenPreferenceKey.defaultValue)
        .stateIn(viewModelScope, SharingStarted.Lazily)

    // Named stages show their raw value, and a dynamic stage shows its task or "dynamic" when the
    // task is null.
    private fun Stage.toShortString(): String = when (this) {
        Stage.Prod -> rawValue
        Stage.Stable -> rawValue
        Stage.Sandbox -> rawValue
        is Stage.Dynamic -> task ?: "dynamic"
    }

    fun onStageClick(stage: Stage) {
        _stage.set(stage)
    }
}
