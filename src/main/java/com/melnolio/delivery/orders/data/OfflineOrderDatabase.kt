/*
 * Declares the Room database holding only the offline delivery table at schema version 2, upgraded
 * from version 1 by an automatic migration. It also adds helpers that clear a recorded timestamp
 * by writing null for an orderId.
 */
package com.melnolio.delivery.orders.data

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [OfflineOrderDelivery::class],
    version = 2,
    autoMigrations = [
        AutoMigration(from = 1, to = 2),
    ]
)
internal abstract class OfflineOrderDatabase : RoomDatabase() {
    abstract fun offlineOrderDao(): OfflineDeliveryDao
}

suspend fun OfflineDeliveryDao.clearArrivedTime(orderId: String) {
    updateArrivedTime(orderId, null)
}

suspend fun OfflineDeliveryDao.clearDeliveredTime(orderId: String) {
    updateDeliveredTime(orderId, null)
}

suspend fun OfflineDeliveryDao.clearPaymentTime(orderId: String) {
    updatePaymentTime(orderId, null)
}
