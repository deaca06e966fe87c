/*
 * Converts the stored orders holder to and from a string through the serialization service for
 * preference storage.
 */
package com.melnolio.delivery.orders.data

import com.melnolio.delivery.preferences.Preference
import com.melnolio.delivery.serialization.SerializationService

internal class OrdersConverter(
    private val serializationService: SerializationService
) : Preference.Converter<OrdersHolder> {

    /**
     * A null serialization result is stored as an empty string.
     */
    override fun serialize(value: OrdersHolder): String = serializationService.serialize(value).orEmpty()

    /**
     * A null deserialization result yields an empty holder.
     */
    override fun deserialize(serialized: String): OrdersHolder =
        serializationService.deserialize(serialized, OrdersHolder::class.java) ?: OrdersHolder()
}
