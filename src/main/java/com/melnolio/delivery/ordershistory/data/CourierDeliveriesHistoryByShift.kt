/*
 * Describes the shift-grouped delivery history response as Gson-mapped classes: a nullable list of
 * shifts, each with its area, its orders, and each order's place and delivery address. The classes
 * only hold parsed values. The converters turn them into display models and read the two derived
 * flags, isMain and isDelivered.
 */
package com.melnolio.delivery.ordershistory.data

import com.google.gson.annotations.SerializedName
import com.melnolio.delivery.orders.models.OrderStatus

class CourierDeliveriesHistoryByShift(
    @SerializedName("courier_shifts")
    val shifts: List<Shift>?
) {

    class Shift(
        @SerializedName("courier_shift_id")
        val id: String,

        @SerializedName("start_at")
        val startAt: String,

        @SerializedName("end_at")
        val endAt: String,

        @SerializedName("city_id")
        val cityId: Int,

        @SerializedName("area")
        val area: Area?,

        @SerializedName("deliveries")
        val deliveries: List<Order>?
    ) {
        /**
         * Read only through isMain. An explicit true and an absent value both give true; only an
         * explicit false gives false.
         */
        @SerializedName("is_main")
        private var _isMain: Boolean? = null

        // A missing flag counts as a main shift
        val isMain: Boolean get() = _isMain != false
    }

    class Area(
        @SerializedName("id")
        val id: String,

        @SerializedName("name")
        val name: String?
    )

    class Order(
        @SerializedName("id")
        val id: String,

        @SerializedName("status")
        val status: Int,

        @SerializedName("delivery")
        val delivery: Delivery,

        @SerializedName("place")
        val place: Place?,

        @SerializedName("completed_at")
        val completedAt: String,

        @SerializedName("income")
        val income: Long?
    ) {
        /**
         * Compares the raw numeric status with the DELIVERED code, so any other number, including
         * unknown ones, yields false.
         */
        val isDelivered: Boolean get() = status == OrderStatus.DELIVERED.value
    }

    class Place(
        @SerializedName("id")
        val id: String,

        @SerializedName("name")
        val name: String
    )

    class Delivery(
        @SerializedName("street")
        val street: String?,

        @SerializedName("house_number")
        val houseNumber: String?,

        @SerializedName("flat_number")
        val flatNumber: String?,

        @SerializedName("attributes")
        val attributes: Attributes
    ) {
        class Attributes(
            @SerializedName("short_code")
            val shortCode: String
        )
    }
}
