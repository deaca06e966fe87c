/*
 * Records a courier's offline delivery steps per order in a Room table and later replays them to
 * the server. Each save method makes sure a row exists for every given order and then sets one
 * step column, with the time stored as epoch milliseconds. syncWithRemote reads every row and
 * sends the arrived, payment and delivered steps in that order. Each step's column is cleared once
 * the server accepts it or answers NOT_ALLOWED, and the row is deleted once all three columns are
 * null. Every public call runs its body in the repository's own scope, and syncs are serialized by
 * a mutex.
 */
package com.melnolio.delivery.orders.data

import androidx.room.withTransaction

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.melnolio.delivery.network.ApiError
import com.melnolio.delivery.network.ApiFactory
import com.melnolio.delivery.network.ErrorCode
import com.melnolio.delivery.network.HealthStatusObserver
import com.melnolio.delivery.network.isOffline
import com.melnolio.delivery.network.toApiResult
import com.melnolio.delivery.orders.data.OfflineOrdersRepository.SyncResult
import com.melnolio.delivery.orders.models.ActualDateTimeRequestDto
import com.melnolio.delivery.orders.models.CodeConfirmation
import com.melnolio.delivery.orders.models.DeliveredRequestDto
import com.melnolio.delivery.orders.services.OrdersApiService
import com.melnolio.delivery.orders.services.toServerDateTime
import com.melnolio.delivery.util.gson.DurationTypeAdapter

import kotlin.time.Duration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.joda.time.Instant

import retrofit2.Response

import timber.log.Timber

/**
 * Converts stored epoch milliseconds into the server's date-time format via a Joda Instant.
 */
private fun ActualDateTimeRequestDto(instant: Long): ActualDateTimeRequestDto {
    return ActualDateTimeRequestDto(dt = Instant.ofEpochMilli(instant).toServerDateTime())
}

/**
 * Only an ApiError with NOT_ALLOWED counts; makeApiRequest treats that answer as final and drops
 * the step instead of retrying it.
 */
private fun Throwable.isRequestNotAllowed(): Boolean {
    return this is ApiError && code == ErrorCode.NOT_ALLOWED
}

internal class OfflineOrdersRepositoryImpl(
    private val database: OfflineOrderDatabase,
    private val apiFactory: ApiFactory,
    private val healthStatusObserver: HealthStatusObserver,
) : OfflineOrdersRepository {

    // Used to obtain data from the database. The database should exist for the entire repository life
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private val dao = database.offlineOrderDao()
    /**
     * The getter asks apiFactory on every access, so each request uses whatever service the
     * factory returns at that moment.
     */
    private val api: OrdersApiService
        get() = apiFactory.api(OrdersApiService::class.java)

    /**
     * Reports true until the DAO's first emission arrives; Eagerly starts collecting in the
     * repository scope at construction.
     */
    override val isEmpty: StateFlow<Boolean> = dao.observeIsEmpty()
        .stateIn(scope, SharingStarted.Eagerly, true)

    /**
     * Serializes CodeConfirmation into the row's text column and back; PUBLICATION lets racing
     * threads build instances, but only one is kept.
     */
    private val gson: Gson by lazy(LazyThreadSafetyMode.PUBLICATION) {
        GsonBuilder()
            .registerTypeAdapter(Duration::class.java, DurationTypeAdapter())
            .create()
    }

    /**
     *  Mutex to synchronize access to [syncWithRemote]
     */
    private val syncWithRemoteMutex = Mutex()

    /**
     * One-shot query, used at the end of a sync to decide between SUCCESS and FAILURE.
     */
    override suspend fun isEmpty(): Boolean {
        return dao.isEmpty()
    }

    /**
     * insertOrIgnore keeps an existing row's other columns, so only arrivedTime changes; for
     * orders {A, B}, both rows get the same millis, or neither does if the transaction fails.
     */
    override suspend fun saveArrivedTime(orderIds: Set<String>, time: Instant) {
        withScopeContext {
            database.withTransaction {
                for (orderId in orderIds) {
                    dao.insertOrIgnore(OfflineOrderDelivery(orderId))
                    dao.updateArrivedTime(orderId, time.millis)
                }
            }
        }
    }

    override suspend fun savePaymentTime(orderIds: Set<String>, time: Instant) {
        withScopeContext {
            database.withTransaction {
                for (orderId in orderIds) {
                    dao.insertOrIgnore(OfflineOrderDelivery(orderId))
                    dao.updatePaymentTime(orderId, time.millis)
                }
            }
        }
    }

    override suspend fun saveDeliveryInfo(
        orderIds: Set<String>,
        deliveredAt: Instant,
        confirmation: CodeConfirmation?,
    ) {
        withScopeContext {
            // Serialized once for all orders; a null confirmation writes null and replaces any
            // confirmation already stored for those orders.
            val deliveryConfirmation = confirmation?.let(gson::toJson)

            database.withTransaction {
                for (orderId in orderIds) {
                    dao.insertOrIgnore(OfflineOrderDelivery(orderId))
                    dao.updateDeliveredTime(orderId, deliveredAt.millis)
                    dao.updateDeliveryConfirmation(orderId, deliveryConfirmation)
                }
            }
        }
    }

    override suspend fun syncWithRemote(): SyncResult {
        return withScopeContext {
            // A second caller waits here until the first sync finishes, so two syncs never send
            // the same record at once.
            syncWithRemoteMutex.withLock {
                val records = dao.getAll()
                if (records.isEmpty()) {
                    return@withScopeContext SyncResult.NOTHING_TO_SYNC
                }
                Timber.tag("#OFFLINE").d("syncWithRemote, orderCount = ${records.size}")

                for (record in records) {
                    // Rows not reached yet stay in the table for the next sync.
                    if (healthStatusObserver.isOffline) return@withScopeContext SyncResult.FAILURE

                    syncWithRemote(record)
                }

                // Rows saved by other callers during the loop also make this FAILURE, because the
                // table is not empty.
                if (isEmpty()) SyncResult.SUCCESS else SyncResult.FAILURE
            }
        }
    }

    private suspend fun syncWithRemote(record: OfflineOrderDelivery) {
        Timber.tag("#OFFLINE").d("syncWithRemote, record = $record")

        // A record with no step times skips every block, stays finished, and is deleted.
        var finished = true
        // Every step is attempted even if a previous one has failed

        record.arrivedTime?.let { time ->
            finished = arriveOfflineOrder(record.orderId, time)
        }
        // The infix and evaluates its argument even when finished is already false, unlike &&.
        record.acceptPaymentTime?.let { time ->
            finished = finished and payOfflineOrder(record.orderId, time)
        }
        record.deliveredTime?.let { time ->
            val confirmation =
                gson.fromJson(record.deliveryConfirmation, CodeConfirmation::class.java)
            finished = finished and deliverOfflineOrder(record.orderId, time, confirmation)
        }

        // Remove the record iff all the operation have been succeeded
        if (!finished) return
        database.withTransaction {
            // The stored row is read again so that a time saved during this sync is kept.
            val current = dao.getAll().firstOrNull { it.orderId == record.orderId }
            // A step that failed keeps its time, which blocks deletion here too.
            if (current != null && current.arrivedTime == null &&
                current.acceptPaymentTime == null && current.deliveredTime == null
            ) {
                dao.delete(current)
            }
        }
    }

    /**
     * @return true if we can skip this record
     */
    private suspend fun arriveOfflineOrder(orderId: String, arrivedTime: Long): Boolean {
        // Returning false keeps arrivedTime so the step is retried on a later sync.
        if (healthStatusObserver.isOffline) return false

        val dto = ActualDateTimeRequestDto(arrivedTime)
        return makeApiRequest(
            request = { api.courierArriveDeliveryAddress(orderId, dto) },
            onClear = { dao.clearArrivedTime(orderId) },
        )
    }

    /**
     * @return true if we can skip this record
     */
    private suspend fun payOfflineOrder(orderId: String, paymentTime: Long): Boolean {
        if (healthStatusObserver.isOffline) return false

        val dto = ActualDateTimeRequestDto(paymentTime)
        return makeApiRequest(
            request = { api.startPaymentProcess(orderId, dto) },
            onClear = { dao.clearPaymentTime(orderId) },
        )
    }

    /**
     * @return true if we can skip this record
     */
    private suspend fun deliverOfflineOrder(
        orderId: String,
        deliveredTime: Long,
        confirmation: CodeConfirmation?,
    ): Boolean {
        if (healthStatusObserver.isOffline) return false

        val dto = DeliveredRequestDto(
            clientConfirmationCode = confirmation?.code,
            dt = Instant(deliveredTime).toServerDateTime(),
        )
        return makeApiRequest(
            request = { api.delivered(orderId, dto) },
            onClear = { dao.clearDeliveredTime(orderId) },
        )
    }

    /**
     * @param onClear method to clear an action
     * @return true if we can skip this record
     */
    private suspend fun <T> makeApiRequest(
        request: suspend () -> Response<T>,
        onClear: suspend () -> Unit,
    ): Boolean {
        // On success the step's column is cleared and true is returned.
        try {
            request().toApiResult().getOrThrow()
            onClear()
        } catch (cause: Throwable) {
            // Rethrows if this coroutine was cancelled, so a cancellation is not counted as a
            // failed request.
            currentCoroutineContext().ensureActive()

            // if the request is not allowed to send, we can skip this record
            return if (cause.isRequestNotAllowed()) {
                // The server refused this step, so it is dropped rather than sent again on every
                // sync.
                onClear()
                true
            } else false
        }

        return true
    }

    private suspend fun <T> withScopeContext(task: suspend CoroutineScope.() -> T): T {
        // The task is a child of the scope's SupervisorJob, not of the caller, so cancelling the
        // caller only abandons the await while the work finishes; a failure in the task is
        // rethrown by await without cancelling the scope.
        return scope.async(block = task).await()
    }
}
