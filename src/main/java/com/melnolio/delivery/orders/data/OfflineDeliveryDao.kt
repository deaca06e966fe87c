/*
 * Declares the Room queries for the offline delivery table, keyed by orderId. Rows are inserted
 * once, and then each timestamp or the confirmation text is set separately by orderId. The whole
 * table can be read, or checked for emptiness either once or as a stream that re-emits on change.
 */
package com.melnolio.delivery.orders.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OfflineDeliveryDao {
    /**
     * A row whose key already exists is skipped, so re-inserting an order never overwrites
     * timestamps already recorded.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertOrIgnore(vararg users: OfflineOrderDelivery)

    @Delete
    suspend fun delete(vararg user: OfflineOrderDelivery)

    @Query("update offlineorderdelivery set arrivedTime=:arrivedTime where orderId=:orderId")
    suspend fun updateArrivedTime(orderId: String, arrivedTime: Long?)

    @Query("update offlineorderdelivery set deliveredTime=:deliveredTime where orderId=:orderId")
    suspend fun updateDeliveredTime(orderId: String, deliveredTime: Long?)

    @Query("update offlineorderdelivery set acceptPaymentTime=:acceptPaymentTime where orderId=:orderId")
    suspend fun updatePaymentTime(orderId: String, acceptPaymentTime: Long?)

    @Query("update offlineorderdelivery set deliveryConfirmation=:deliveryConfirmation where orderId=:orderId")
    suspend fun updateDeliveryConfirmation(orderId: String, deliveryConfirmation: String?)

    @Query("SELECT * FROM offlineorderdelivery")
    suspend fun getAll(): List<OfflineOrderDelivery>

    @Query("SELECT COUNT(*) == 0 FROM offlineorderdelivery")
    suspend fun isEmpty(): Boolean

    @Query("SELECT COUNT(*) == 0 FROM offlineorderdelivery")
    fun observeIsEmpty(): Flow<Boolean>
}
