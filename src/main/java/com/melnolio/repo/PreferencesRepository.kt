/*
 * Backs PreferencesProvider with a Preferences store and maps each setting to a fixed key. Object
 * settings are stored as strings through SerializationService. Two converter helpers differ when
 * reading fails: getObject requires a non-null result, while getObjectOrDefault falls back to the
 * default. The stage key and default come from AppConfig, and the version defaults to its version
 * code.
 */
package com.melnolio.repo

import com.melnolio.SerializationService
import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.appconfig.Stage
import com.melnolio.delivery.appconfig.StagePreferenceKey
import com.melnolio.delivery.preferences.EnumPreferenceKey
import com.melnolio.delivery.preferences.Preference
import com.melnolio.delivery.preferences.Preferences
import com.melnolio.delivery.preferences.getValue
import com.melnolio.delivery.preferences.setValue
import com.melnolio.delivery.util.optional.None
import com.melnolio.delivery.util.optional.Option
import com.melnolio.repo.models.CourierMethodDeliveryType
import com.melnolio.repo.models.Profile
import com.melnolio.repo.models.UserStatus

class PreferencesRepository(
    private val preferences: Preferences,
    private val serializationService: SerializationService,
    private val appConfig: AppConfig
) : PreferencesProvider {

    /**
     * Delegated, so each read and write goes to the store under "pref:region", with Kazakhstan as
     * the default.
     */
    override var region: Region by
        preferences.getEnum(PREF_REGION.key, PREF_REGION.defaultValue, Region::class.java)

    /**
     * Region, stage and version survive clear.
     */
    override fun clear() {
        token().delete()
        orders().delete()
        shifts().delete()
        profile().delete()
        pushToken().delete()
    }

    override fun pushToken(): Preference<String> = preferences.getString(PREF_PUSH_TOKEN)

    /**
     * The stage key and its converter are built from appConfig on each call.
     */
    override fun stage(): Preference<Stage> {
        val key = StagePreferenceKey(appConfig)
        return preferences.getObject(key.key, key.defaultValue, key.converter)
    }

    /**
     * A null deserialization result gives an empty OrdersHolder instead of an exception.
     */
    override fun orders(): Preference<OrdersHolder> =
        preferences.getObjectOrDefault(
            key = PREF_ORDER,
            defaultValue = OrdersHolder(emptyList())
        )

    override fun shifts(): Preference<ShiftsHolder> =
        preferences.getObjectOrDefault(
            key = PREF_SHIFTS,
            defaultValue = ShiftsHolder(emptyList())
        )

    /**
     * Uses the strict helper, so a stored profile that deserializes to null throws
     * IllegalArgumentException on read.
     */
    override fun profile(): Preference<Profile> =
        preferences.getObject(
            key = PREF_PROFILE,
            defaultValue = defaultProfile()
        )

    /**
     * The default is a LoginInfo holding null.
     */
    override fun token(): Preference<LoginInfo> =
        preferences.getObject(PREF_TOKEN, LoginInfo(null))

    /**
     * Defaults to the running build's version code, so with nothing stored the current version is
     * read.
     */
    override fun version(): Preference<Int> = preferences.getInt(PREF_VERSION, appConfig.versionCode)

    private fun defaultProfile(): Profile =
        Profile(
            firstName = "",
            lastName = "",
            email = "",
            phone = "",
            photo = "",
            balance = 0,
            status = UserStatus.UNKNOWN,
            zoneIds = null,
            rating = null,
            courierType = CourierMethodDeliveryType.UNDEFINED,
            hasBadReviews = false
        )

    /**
     * Reified T supplies T::class.java for deserialization. The inner getObject call, with three
     * arguments, resolves to the store's own method.
     */
    private inline fun <reified T> Preferences.getObject(
        key: String,
        defaultValue: T
    ): Preference<T> {
        return getObject(
            key = key,
            defaultValue = defaultValue,
            converter = object : Preference.Converter<T> {
                override fun serialize(value: T): String {
                    // A null serialization result is stored as an empty string.
                    return serializationService.serialize(value) ?: ""
                }

                override fun deserialize(serialized: String): T {
                    // Throws IllegalArgumentException when deserialization yields null.
                    return requireNotNull(
                        serializationService.deserialize(
                            serialized,
                            T::class.java
                        )
                    )
                }
            }
        )
    }

    /**
     * Same as getObject, except a null deserialization result falls back to defaultValue.
     */
    private inline fun <reified T> Preferences.getObjectOrDefault(
        key: String,
        defaultValue: T
    ): Preference<T> {
        return getObject(
            key = key,
            defaultValue = defaultValue,
            converter = object : Preference.Converter<T> {
                override fun serialize(value: T): String {
                    return serializationService.serialize(value) ?: ""
                }

                override fun deserialize(serialized: String): T {
                    return serializationService.deserialize(serialized, T::class.java)
                        ?: defaultValue
                }
            }
        )
    }

    /**
     * Stores an Option; its default is None, and serialization writes the wrapped value or null.
     */
    private inline fun <reified T> Preferences.getOptionalObject(key: String): Preference<Option<T>> {
        return getObject(
            key = key,
            defaultValue = None,
            converter = object : Preference.Converter<Option<T>> {
                override fun serialize(value: Option<T>) =
                    serializationService.serialize(value.getOrNull()) ?: ""

                override fun deserialize(serialized: String): Option<T> =
                    Option(serializationService.deserialize(serialized, T::class.java))
            }
        )
    }

    companion object {
        private const val PREF_VERSION = "pref:version"

        private const val PREF_TOKEN = "pref:token"

        private const val PREF_PROFILE = "pref:profile"

        private const val PREF_SHIFTS = "pref:shifts"

        /**
         * Holds the stored OrdersHolder written by the orders repository.
         */
        private const val PREF_ORDER = "pref:orders:group"

        private val PREF_REGION = EnumPreferenceKey("pref:region", Region.Kazakhstan)

        private const val PREF_PUSH_TOKEN = "pref:push_token"
    }
}
