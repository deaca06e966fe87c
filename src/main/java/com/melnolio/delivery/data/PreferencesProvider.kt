/*
 * Contract for persisted settings: region, login token, profile, push token, version and stage.
 * The file-level shift and order keys are also removed by the repository's clear().
 */
package com.melnolio.delivery.data

import com.melnolio.delivery.appconfig.Stage
import com.melnolio.delivery.preferences.Preference

const val PREF_SHIFTS = "pref:shifts"
const val PREF_ORDERS = "pref:orders:group"

interface PreferencesProvider {

    var region: Region

    fun token(): Preference<LoginInfo>

    fun profile(): Preference<Profile>

    fun pushToken(): Preference<String>

    fun version(): Preference<Int>

    fun stage(): Preference<Stage>


    fun clear()
}
