/*
 * Implements PreferencesProvider over a Preferences store and converts objects to stored strings
 * through SerializationService. Each accessor returns a fresh Preference handle for a fixed key
 * and default, so reads and writes go through that handle. The stage and version defaults come
 * from AppConfig. Region is a delegated enum property. clear() drops session data but keeps
 * region, version and stage.
 */
package com.melnolio.delivery.data

import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.appconfig.Stage
import com.melnolio.delivery.appconfig.StagePreferenceKey
import com.melnolio.delivery.preferences.EnumPreferenceKey
import com.melnolio.delivery.preferences.Preference
import com.melnolio.delivery.preferences.Preferences
import com.melnolio.delivery.preferences.getValue
import com.melnolio.delivery.preferences.setValue
import com.melnolio.delivery.serialization.SerializationService
import com.melnolio.delivery.serialization.deserialize

class PreferencesRepository(
    private val preferences: Preferences,
    private val serializationService: SerializationService,
    private val appConfig: AppConfig
) : PreferencesProvider {

    /**
     * Keys used only by this class; PREF_SHIFTS and PREF_ORDERS are top-level constants in
     * PreferencesProvider.kt.
     */
    companion object {
        private val PREF_REGION = EnumPreferenceKey("pref:region", defaultValue = Region.Kazakhstan)
        private const val PREF_TOKEN = "pref:token"
        private const val PREF_PROFILE = "pref:profile"
        private const val PREF_PUSH_TOKEN = "pref:push_token"
        private const val PREF_VERSION = "pref:version"
    }

    override fun stage(): Preference<Stage> {
        // StagePreferenceKey takes its key, default and converter from AppConfig, and a new one is
        // built on every call.
        val key = StagePreferenceKey(appConfig)
        return preferences.getObject(key.key, key.defaultValue, key.converter)
    }

    override fun version(): Preference<Int> {
        // When unset, the version reads as appConfig.versionCode.
        return preferences.getInt(PREF_VERSION, appConfig.versionCode)
    }

    /**
     * When absent, this yields LoginInfo(null). If serialization returns null it is stored as an
     * empty string. A stored string that deserializes to null makes requireNotNull throw
     * IllegalArgumentException.
     */
    override fun token(): Preference<LoginInfo> =
        preferences.getObject(PREF_TOKEN,
            LoginInfo(null),
            object : Preference.Converter<LoginInfo> {
                override fun serialize(value: LoginInfo): String {
                    return serializationService.serialize(value).orEmpty()
                }

                override fun deserialize(serialized: String): LoginInfo {
                    return requireNotNull(serializationService.deserialize<LoginInfo>(serialized))
                }
            }
        )

    override fun profile(): Preference<Profile> {
        return preferences.getObject(PREF_PROFILE,
            defaultProfile(),
            object : Preference.Converter<Profile> {
                override fun serialize(value: Profile): String {
                    return serializationService.serialize(value).orEmpty()
                }

                override fun deserialize(serialized: String): Profile {
                    return requireNotNull(serializationService.deserialize<Profile>(serialized))
                }
            }
        )
    }

    /**
     * The empty id makes Profile.isNotEmpty() return false until a real profile is saved.
     */
    private fun defaultProfile(): Profile {
        return Profile(
            "",
            "",
            "",
            UserStatus.UNKNOWN,
            null,
            null,
            CourierMethodDeliveryType.UNDEFINED
        )
    }

    override fun pushToken(): Preference<String> {
        return preferences.getString(PREF_PUSH_TOKEN)
    }

    /**
     * Reified so deserialize<T> keeps T at runtime. It builds the same orEmpty/requireNotNull
     * converter that token() and profile() spell out.
     */
    private inline fun <reified T> Preferences.getObject(key: String, defaultValue: T): Preference<T> =
        getObject(key,
            defaultValue,
            object : Preference.Converter<T> {
                override fun serialize(value: T): String {
                    return serializationService.serialize(value).orEmpty()
                }

                override fun deserialize(serialized: String): T {
                    return requireNotNull(serializationService.deserialize<T>(serialized))
                }
            }
        )

    /**
     * Removes login, profile, push token and the shared shift and order keys; region, version and
     * stage stay.
     */
    override fun clear() {
        preferences.remove(
            PREF_SHIFTS,
            PREF_ORDERS,
            PREF_TOKEN,
            PREF_PROFILE,
            PREF_PUSH_TOKEN
        )
    }

    /**
     * Each get and set goes to the enum preference under pref:region and falls back to
     * Region.Kazakhstan when unset.
     */
    override var region: Region by preferences.getEnum(PREF_REGION.key, PREF_REGION.defaultValue, Region::class.java)
}
