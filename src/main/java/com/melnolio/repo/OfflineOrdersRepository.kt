/*
 * Contract for storing order event times locally, one save call per event, and pushing them to the
 * server with syncWithRemote. isEmpty, as a flow or a one-shot check, tells whether anything is
 * pending, and SyncResult reports how a push ended.
 */
package com.melnolio.repo

import com.melnolio.repo.models.CodeConfirmation

import kotlinx.coroutines.flow.StateFlow

import org.joda.time.Instant

interface OfflineOrdersRepository {

    suspend fun syncWithRemote(): SyncResult

    val isEmpty: StateFlow<Boolean?>

    suspend fun isEmpty(): Boolean

    suspend fun saveArrivedTime(orderId: String, time: Instant)

    suspend fun savePaymentTime(orderId: String, time: Instant)

    suspend fun saveDeliveryInfo(orderId: String, deliveredAt: Instant, confirmation: CodeConfirmation?)

    enum class SyncResult {
        SUCCESS,
        FAILURE,
        NOTHING_TO_SYNC,
    }
}
