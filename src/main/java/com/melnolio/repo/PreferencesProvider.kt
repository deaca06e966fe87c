/*
 * Declares typed access to stored settings. The region is a mutable property, every other setting
 * is a Preference handle, and clear removes stored user data.
 */
package com.melnolio.repo

import com.melnolio.delivery.appconfig.Stage
import com.melnolio.delivery.preferences.Preference
import com.melnolio.repo.models.Profile

interface PreferencesProvider {

    var region: Region

    fun token(): Preference<LoginInfo>

    fun stage(): Preference<Stage>

    fun version(): Preference<Int>

    fun profile(): Preference<Profile>

    fun orders(): Preference<OrdersHolder>

    fun shifts(): Preference<ShiftsHolder>

    fun pushToken(): Preference<String>

    fun clear()
}
