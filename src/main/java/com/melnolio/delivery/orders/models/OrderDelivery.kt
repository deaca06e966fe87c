/*
 * Delivery details of an order read from JSON through Gson: the expected time and period, payment
 * method, address parts, location and short code. Most address fields are nullable, while
 * expectedTime, paymentMethod, consumerData and location are declared non-null.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.model.Location
import org.joda.time.DateTime

/**
 * The JSON key short_code lands in the property named code, and expected_period lands in
 * expectedPeriod.
 */
data class OrderDelivery(
    @SerializedName("expected_time")
    val expectedTime: DateTime,
    @SerializedName("payment_method")
    val paymentMethod: PaymentType,
    @SerializedName("consumer_data")
    val consumerData: String,
    @SerializedName("region")
    val region: String?,
    @SerializedName("city")
    val city: String?,
    @SerializedName("street")
    val street: String?,
    @SerializedName("house_number")
    val houseNumber: String?,
    @SerializedName("flat_number")
    val flatNumber: String?,
    @SerializedName("entrance")
    val entrance: String?,
    @SerializedName("intercom")
    val intercom: String?,
    @SerializedName("floor")
    val floor: String?,
    @SerializedName("comment")
    val comment: String?,
    @SerializedName("location")
    val location: Location,
    @SerializedName("short_code")
    val code: String?,
    @SerializedName("expected_period")
    val expectedPeriod: ExpectedPeriod?,
)
