/*
 * Keeps courier order events (arrival, payment start, delivery with an optional confirmation) in a
 * Room table and replays them to the orders API. Each save call upserts one row per order and sets
 * one column. syncWithRemote walks every row and sends each stored part as its own request. It
 * clears the parts the server accepted or refused as not allowed, and deletes a row once all its
 * parts went through. Public calls run in the repository's own scope through withScopeContext, and
 * a mutex keeps syncs from overlapping.
 */
package com.melnolio.repo

import androidx.room.withTransaction

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.melnolio.api.OrdersApiService
import com.melnolio.api.models.ActualDateTimeRequestDto
import com.melnolio.api.models.DeliveredRequestDto
import com.melnolio.db.OfflineOrderDatabase
import com.melnolio.db.OfflineOrderDelivery
import com.melnolio.db.clearArrivedTime
import com.melnolio.db.clearDeliveredTime
import com.melnolio.db.clearPaymentTime
import com.melnolio.delivery.network.ApiError
import com.melnolio.delivery.network.ApiFactory
import com.melnolio.delivery.network.ErrorCode
import com.melnolio.delivery.network.HealthStatusObserver
import com.melnolio.delivery.network.isOffline
import com.melnolio.delivery.util.gson.DurationTypeAdapter
import com.melnolio.repo.models.CodeConfirmation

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
 * Wraps epoch millis in the request DTO through toServerDateTime.
 */
private fun ActualDateTimeRequestDto(instant: Long): ActualDateTimeRequestDto {
    return ActualDateTimeRequestDto(dateTime = Instant.ofEpochMilli(instant).toServerDateTime())
}

/**
 * A NOT_ALLOWED error marks a part the server will not take, which makeApiRequest treats as done.
 */
private fun Throwable.isRequestNotAllowed(): Boolean {
    return this is ApiError && code == ErrorCode.NOT_ALLOWED
}

private const val LOG_TAG = "#OFFLINE"

class OfflineOrdersRepositoryImpl(
    private val database: OfflineOrderDatabase,
    private val apiFactory: ApiFactory,
    private val healthStatusObserver: HealthStatusObserver,
) : BaseApiRepository(), OfflineOrdersRepository {

    /**
     * SupervisorJob keeps one failed block from cancelling the scope, so later calls still run.
     * Blocks started here keep running when their caller is cancelled.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private val dao = database.offlineOrderDao()
    private val syncWithRemoteMutex = Mutex()

    /**
     * Turns CodeConfirmation into the stored JSON column and back. PUBLICATION may build more than
     * one instance under contention, but only one is kept.
     */
    private val gson: Gson by lazy(mode = LazyThreadSafetyMode.PUBLICATION) {
        GsonBuilder()
            .registerTypeAdapter(Duration::class.java, DurationTypeAdapter())
            .create()
    }

    /**
     * Fetched from the factory on each access instead of being cached.
     */
    private val api: OrdersApiService
        get() = apiFactory.api(OrdersApiService::class.java)

    /**
     * Starts collecting at construction and reports true until the DAO's first emission.
     */
    override val isEmpty: StateFlow<Boolean> = dao.observeIsEmpty().stateIn(
        scope,
        SharingStarted.Eagerly,
        true
    )

    override suspend fun isEmpty(): Boolean = dao.isEmpty()

    override suspend fun saveArrivedTime(
        orderId: String,
        time: Instant
    ): Unit = withScopeContext {
        // insertOrIgnore makes sure a row exists without wiping columns already saved, so the
        // update has a target. The transaction keeps the two steps together. Saving again for the
        // same order overwrites only this timestamp.
        database.withTransaction {
            dao.insertOrIgnore(OfflineOrderDelivery(orderId = orderId))
            dao.updateArrivedTime(orderId, time.millis)
        }
    }

    override suspend fun savePaymentTime(
        orderId: String,
        time: Instant
    ): Unit = withScopeContext {
        // Same pattern as saveArrivedTime, writing the payment column.
        database.withTransaction {
            dao.insertOrIgnore(OfflineOrderDelivery(orderId = orderId))
            dao.updatePaymentTime(orderId, time.millis)
        }
    }

    override suspend fun saveDeliveryInfo(
        orderId: String,
        deliveredAt: Instant,
        confirmation: CodeConfirmation?
    ): Unit = withScopeContext {
        // Serialized before the transaction. A null confirmation stores null and replaces any
        // earlier one.
        val confirmationJson = confirmation?.let { gson.toJson(it) }

        database.withTransaction {
            dao.insertOrIgnore(OfflineOrderDelivery(orderId = orderId))
            dao.updateDeliveredTime(orderId, deliveredAt.millis)
            dao.updateDeliveryConfirmation(orderId, confirmationJson)
        }
    }

    override suspend fun syncWithRemote(): SyncResult = withScopeContext {
        // The lock stops two syncs from sending the same rows at once, and the early returns
        // release it on exit.
        syncWithRemoteMutex.withLock {
            val orders = dao.getAll()

            if (orders.isEmpty())
                return@withScopeContext SyncResult.NOTHING_TO_SYNC

            Timber.tag(LOG_TAG).d("syncWithRemote, orderCount = ${orders.size}")

            // перебрать все заказы и отправить на сервер
            // если интернета нет - выйти с FAILURE
            for (order in orders) {
                // Checked before each order so that a lost connection stops the loop; orders not
                // reached stay in the table.
                if (healthStatusObserver.isOffline)
                    return@withScopeContext SyncResult.FAILURE

                syncWithRemote(order)
            }

            // Reread from the database. A row whose parts failed, or one saved while the sync ran,
            // yields FAILURE.
            if (isEmpty()) SyncResult.SUCCESS // все успешно синхронизировалось и удалилось из бд
            else SyncResult.FAILURE // несмотря на то, что не было ошибки, в бд есть записи.
        }
    }

    private suspend fun syncWithRemote(
        order: OfflineOrderDelivery
    ) {
        Timber.tag(LOG_TAG).d("syncWithRemote, record = $order")

        var isSynchronized = true

        // если любая часть заказа не будет отосинхронизирована, то не удалять заказ
        // и повторить / будет повторяться
        order.arrivedTime?.let {
            // and is an infix function, so its right side runs even when the flag is already
            // false. Every stored part is therefore tried on each pass, and accepted parts are
            // cleared, so a retry resends only what is left.
            isSynchronized = isSynchronized and arriveOfflineOrder(order.orderId, it)
        }

        order.acceptPaymentTime?.let {
            isSynchronized = isSynchronized and payOfflineOrder(order.orderId, it)
        }

        order.deliveredTime?.let {
            // A null stored JSON makes Gson return null, and the delivery request then goes out
            // with a null code.
            val confirmation = gson.fromJson(
                order.deliveryConfirmation,
                CodeConfirmation::class.java
            )
            isSynchronized = isSynchronized and deliverOfflineOrder(order.orderId, it, confirmation)
        }

        if (!isSynchronized)
            return

        // Reached only when every present part succeeded. A row with no parts set is deleted right
        // away.
        dao.delete(order)
    }

    private suspend fun arriveOfflineOrder(
        orderId: String,
        arrivedTime: Long,
    ): Boolean {
        // Returning false here keeps the part stored for the next sync.
        if (healthStatusObserver.isOffline)
            return false

        val dateTimeData = ActualDateTimeRequestDto(arrivedTime)

        return makeApiRequest(
            request = {
                api.courierArriveDeliveryAddress(
                    orderId = orderId,
                    data = dateTimeData
                )
            },
            onClear = { dao.clearArrivedTime(orderId) }
        )
    }

    private suspend fun payOfflineOrder(
        orderId: String,
        paymentTime: Long
    ): Boolean {
        if (healthStatusObserver.isOffline)
            return false

        val dateTimeData = ActualDateTimeRequestDto(paymentTime)

        return makeApiRequest(
            request = {
                api.startPaymentProcess(
                    orderId = orderId,
                    data = dateTimeData
                )
            },
            onClear = { dao.clearPaymentTime(orderId) }
        )
    }

    private suspend fun deliverOfflineOrder(
        orderId: String,
        deliveredTime: Long,
        confirmation: CodeConfirmation?
    ): Boolean {
        if (healthStatusObserver.isOffline)
            return false

        // code is null when no confirmation was saved. The timestamp uses the same UTC format as
        // the other requests.
        val data = DeliveredRequestDto(
            code = confirmation?.code,
            deliveredAt = Instant(deliveredTime).toServerDateTime()
        )

        return makeApiRequest(
            request = { api.delivered(orderId, data) },
            onClear = { dao.clearDeliveredTime(orderId) }
        )
    }

    /**
     * @param onClear очистить запись в бд
     */
    private suspend fun <T> makeApiRequest(
        request: suspend () -> Response<T>,
        onClear: suspend () -> Unit
    ): Boolean {
        // Any exception from the request or from fromApiRepositoryAsync skips the onClear call
        // inside the try.
        try {
            val response = request()
            response.fromApiRepositoryAsync()
            onClear()
        } catch (e: Throwable) {
            // Rethrows if this coroutine was cancelled, so cancellation is not counted as a failed
            // request.
            currentCoroutineContext().ensureActive()
            // A NOT_ALLOWED refusal still clears the part and counts as success, so it is not
            // resent on every sync. Other errors leave the stored part in place and return false.
            if (e.isRequestNotAllowed) {
                onClear()
            } else {
                return false
            }
        }
        return true
    }

    /**
     * The caller only awaits, while the block runs as a child of scope. Database writes and syncs
     * therefore finish even if the calling coroutine is cancelled, and an exception from the block
     * is rethrown by await.
     */
    private suspend inline fun <T> withScopeContext(
        crossinline block: suspend CoroutineScope.() -> T
    ): T = scope.async {
        block()
    }.await()

}
