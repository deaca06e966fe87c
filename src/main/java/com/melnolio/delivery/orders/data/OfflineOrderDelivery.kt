package com.melnolio.delivery.orders.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Status changes of one order made while offline; times are epoch milliseconds, null when not made.
 */
@Entity
data class OfflineOrderDelivery(
    @PrimaryKey
    val orderId: String,
    val arrivedTime: Long? = null,
    val deliveredTime: Long? = null,
    val acceptPaymentTime: Long? = null,
    @ColumnInfo(defaultValue = "NULL")
    val deliveryConfirmation: String? = null,
)
