/*
 * Builds the stage preference under "pref:stage". It defaults to Stable in development builds and
 * to Prod otherwise, and is converted through StageConverter.
 */
@file:JvmName("StagePreferenceKeyKt")

package com.melnolio.delivery.appconfig

import com.melnolio.delivery.preferences.ObjectPreferenceKey

fun StagePreferenceKey(appConfig: AppConfig): ObjectPreferenceKey<Stage> = ObjectPreferenceKey(
    key = "pref:stage",
    defaultValue = if (appConfig.isDevelopment) Stage.Stable else Stage.Prod,
    converter = StageConverter(),
)
