/*
 * Declares a store of order status changes that takes a set of order ids with one time for each
 * save; isEmpty is offered both as a StateFlow and as a one-off suspending check; syncWithRemote
 * reports one of three outcomes.
 */
package com.melnolio.delivery.orders.data

import com.melnolio.delivery.orders.models.CodeConfirmation
import kotlinx.coroutines.flow.StateFlow
import org.joda.time.Instant

/**
 * Keeps the status changes made while offline until [syncWithRemote] sends them.
 */
interface OfflineOrdersRepository {

    val isEmpty: StateFlow<Boolean>

    suspend fun isEmpty(): Boolean

    suspend fun saveArrivedTime(orderIds: Set<String>, time: Instant)

    suspend fun savePaymentTime(orderIds: Set<String>, time: Instant)

    suspend fun saveDeliveryInfo(orderIds: Set<String>, deliveredAt: Instant, confirmation: CodeConfirmation?)

    suspend fun syncWithRemote(): SyncResult

    enum class SyncResult {
        SUCCESS,
        FAILURE,
        NOTHING_TO_SYNC,
    }
}

/**
 * Negates the suspending isEmpty(), not the StateFlow property of the same name.
 */
suspend fun OfflineOrdersRepository.isNotEmpty(): Boolean = !isEmpty()
