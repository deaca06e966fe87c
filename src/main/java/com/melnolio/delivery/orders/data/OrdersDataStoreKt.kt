/*
 * Builds an orders data store that keeps the whole order list as one serialized object preference.
 * The list is wrapped in an OrdersHolder before it is written, and unwrapped after it is read.
 */
package com.melnolio.delivery.orders.data

import com.melnolio.delivery.orders.models.OrderDetails
import com.melnolio.delivery.preferences.ObjectPreferenceKey
import com.melnolio.delivery.preferences.Preference
import com.melnolio.delivery.preferences.Preferences
import com.melnolio.delivery.serialization.SerializationService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal fun OrdersDataStore(
    preferences: Preferences,
    serializationService: SerializationService
): OrdersDataStore =
    object : OrdersDataStore {
        // When nothing is stored yet, an empty holder is the default value, so get returns an
        // empty list.
        private val key = ObjectPreferenceKey(
            key = "pref:orders:group",
            defaultValue = OrdersHolder(),
            converter = OrdersConverter(serializationService)
        )
        // The preference is created on first use. PUBLICATION mode may build it more than once
        // under a race, but only one instance is kept.
        private val preference: Preference<OrdersHolder> by lazy(LazyThreadSafetyMode.PUBLICATION) {
            preferences.getObject(
                key = key.key,
                defaultValue = key.defaultValue,
                converter = key.converter
            )
        }

        // Reads are moved to the IO dispatcher.
        override suspend fun get(): List<OrderDetails> = withContext(Dispatchers.IO) {
            preference.get().items
        }

        // Unlike get, the commit runs on the caller's dispatcher.
        override suspend fun set(value: List<OrderDetails>) {
            preference.commit(OrdersHolder(items = value))
        }
    }
