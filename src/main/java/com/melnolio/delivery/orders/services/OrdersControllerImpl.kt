/*
 * Keeps the courier's active orders in a state flow, persists them, and sends order actions to the
 * backend. When the backend cannot be reached, some actions are queued as offline changes instead.
 * On creation it restores stored orders, saves every later non-null list back to the data store,
 * and runs OrdersPolling for each user id emitted. Each action sends one request per order and
 * then calls refreshOrdersAfterDelay. That call uploads queued offline changes and then reloads
 * the list, holding the shared mutex. Arrival, delivery and payment start remember which ids were
 * not sent, save those offline with a timestamp, and patch the in-memory list.
 */
package com.melnolio.delivery.orders.services

import com.melnolio.delivery.data.NoUserIdException
import com.melnolio.delivery.data.UserIdRepository
import com.melnolio.delivery.data.userIdOrNull
import com.melnolio.delivery.data.withUserId
import com.melnolio.delivery.model.ImageData
import com.melnolio.delivery.network.ApiError
import com.melnolio.delivery.network.ApiService
import com.melnolio.delivery.network.ConnectionStatusObserver
import com.melnolio.delivery.network.ErrorCode
import com.melnolio.delivery.network.HealthStatusObserver
import com.melnolio.delivery.network.firstMessageOrNull
import com.melnolio.delivery.network.isConfirmationCodeWrong
import com.melnolio.delivery.network.isNetworkError
import com.melnolio.delivery.network.isNetworkReachableOrStatusUnknown
import com.melnolio.delivery.network.isOffline
import com.melnolio.delivery.network.isOnline
import com.melnolio.delivery.network.toApiResult
import com.melnolio.delivery.orders.data.OfflineOrdersRepository
import com.melnolio.delivery.orders.data.OfflineWorkRepository
import com.melnolio.delivery.orders.data.OrdersDataStore
import com.melnolio.delivery.orders.data.isNotEmpty
import com.melnolio.delivery.orders.models.ArriveRequestDto
import com.melnolio.delivery.orders.models.CodeConfirmation
import com.melnolio.delivery.orders.models.CodeConfirmationHasFailedException
import com.melnolio.delivery.orders.models.CourierDeliveredRefundRequestDto
import com.melnolio.delivery.orders.models.CourierReceiveOrderRequestDto
import com.melnolio.delivery.orders.models.DeliveredRequestDto
import com.melnolio.delivery.orders.models.OrderDetails
import com.melnolio.delivery.orders.models.OrderHasBeenCancelled
import com.melnolio.delivery.orders.models.OrderRemovedFromCourier
import com.melnolio.delivery.orders.models.OrderStatus
import com.melnolio.delivery.orders.models.OrdersNotification
import com.melnolio.delivery.orders.models.OrdersPushMessage
import com.melnolio.delivery.orders.models.ReportProblemRequestDto
import com.melnolio.delivery.orders.models.canChangeStatusOffline
import com.melnolio.delivery.orders.models.checkCodeConfirmationOffline
import com.melnolio.delivery.orders.models.fromDto
import com.melnolio.delivery.orders.models.toOrderStatus
import com.melnolio.delivery.util.coroutines.withReentrantLock
import com.melnolio.delivery.util.platform.ProcessStateProvider
import com.melnolio.delivery.util.platform.isForeground
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.coroutineContext
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import org.joda.time.Instant

internal class OrdersControllerImpl(
    private val dataStore: OrdersDataStore,
    private val userIdRepository: UserIdRepository,
    private val appStateProvider: ProcessStateProvider,
    private val apiServiceFactory: ApiService.Factory,
    private val healthStatusObserver: HealthStatusObserver,
    private val offlineWorkRepository: OfflineWorkRepository,
    private val offlineOrdersRepository: OfflineOrdersRepository,
    private val connectionStatusObserver: ConnectionStatusObserver,
) : OrdersController {

    /**
     * Locked by both refresh() and refreshOrders(), so offline sync and reload never run alongside
     * one another.
     */
    private val mutex = Mutex()
    /**
     * The SupervisorJob keeps a failing child, such as one refresh, from cancelling the
     * long-running collectors started in init.
     */
    private val scope = CoroutineScope(SupervisorJob())

    /**
     * Set by refresh() with compareAndSet. While it is true, further refresh() calls do nothing.
     * It is internal, so code outside this class can reset it.
     */
    internal val waitingForRefresh = AtomicBoolean(false)

    /**
     * Null means nothing has been loaded yet, which is different from an empty list of orders.
     */
    override val orders: MutableStateFlow<List<OrderDetails>?> = MutableStateFlow(null)
    /**
     * One extra buffer slot lets tryEmit succeed without suspending while a collector is busy. If
     * there is no subscriber, the emitted notification is discarded.
     */
    override val notifications = MutableSharedFlow<OrdersNotification>(extraBufferCapacity = 1)

    /**
     * The getter asks the factory on every access instead of keeping one instance.
     */
    private val apiService: OrdersApiService
        get() = apiServiceFactory.create(OrdersApiService::class)

    init {
        scope.launch {
            val storedOrders = dataStore.get()
            // Stored orders are restored only if at least one of them can still change status
            // offline. The update keeps any list that has already arrived.
            if (storedOrders.any { it.canChangeStatusOffline() })
                orders.update { currentOrders -> currentOrders ?: storedOrders }
        }
        // Every non-null list is persisted, including local patches made while offline.
        scope.launch { orders.filterNotNull().collect(dataStore::set) }
        // collectLatest cancels the previous OrdersPolling run when a new user id arrives.
        scope.launch { userIdRepository.userId.collectLatest { OrdersPolling(this@OrdersControllerImpl)(it) } }
    }

    override fun handlePushMessage(message: OrdersPushMessage) {
        // The refresh is queued even when no notification is posted below.
        refresh()
        postNotification(message)
    }

    private fun postNotification(message: OrdersPushMessage) {
        // A message without a title posts no notification.
        val title = message.payload.title ?: return
        val body = message.payload.body
        val isForeground = appStateProvider.isForeground.value

        if (!message.shouldPostNotification(isForeground)) return

        val sound = message.selectSoundForNotification(isForeground)

        notifications.tryEmit(
            OrdersNotification(
                title = title,
                message = body,
                sound = sound,
            )
        )
    }

    /**
     * Removal from the courier is shown only in the foreground. A cancellation is shown in both
     * states unless it is a refund.
     */
    private fun OrdersPushMessage.shouldPostNotification(isForeground: Boolean): Boolean =
        when (this) {
            is OrderRemovedFromCourier -> isForeground
            is OrderHasBeenCancelled -> !isRefund
        }

    /**
     * In the background the sound is always NONE. For example, a non-refund cancellation received
     * in the background is posted silently.
     */
    private fun OrdersPushMessage.selectSoundForNotification(isForeground: Boolean): OrdersNotification.Sound =
        if (isForeground) when (this) {
            is OrderRemovedFromCourier, is OrderHasBeenCancelled -> OrdersNotification.Sound.CANCEL
        } else {
            OrdersNotification.Sound.NONE
        }


    override fun refresh() {
        if (waitingForRefresh.compareAndSet(false, true)) {
            // Only one refresh is queued at a time; the flag is cleared once it starts.
            scope.launch {
                mutex.withReentrantLock { OrdersRefresh(this@OrdersControllerImpl)() }
            }
        }
    }

    /**
     * The refresh runs only after success, because getOrThrow throws on an API error.
     */
    override suspend fun changeDeliveryOrder(order: OrderDetails) {
        val orderId = order.id
        apiService.changeDeliverOrder(orderId).toApiResult().getOrThrow()
        refreshOrdersAfterDelay()
    }

    /**
     * Unlike the other actions, this one does not refresh the orders afterwards.
     */
    override suspend fun reportProblem(
        order: OrderDetails,
        code: Int,
    ) {
        val orderId = order.id
        val request = ReportProblemRequestDto(code)
        apiService.orderProblem(orderId, request).toApiResult().getOrThrow()
    }

    override suspend fun acceptAppointedOrders(orders: List<OrderDetails>) {
        // Only orders in COURIER_ASSIGNED are accepted, one request at a time. A failure stops the
        // loop and skips the refresh, but orders already accepted stay accepted.
        orders.forEach { order ->
            if (order.status == OrderStatus.COURIER_ASSIGNED) {
                val orderId = order.id
                apiService.courierAcceptOrder(orderId).toApiResult().getOrThrow()
            }
        }
        refreshOrdersAfterDelay()
    }

    override suspend fun confirmPickupPointArrival(
        orders: List<OrderDetails>,
        qr: String?,
    ) {
        // The same body, with the optional QR code, is sent for every order.
        val arriveRequest = ArriveRequestDto(code = qr)
        orders.forEach { order ->
            val orderId = order.id
            apiService.courierArriveRestaurant(
                orderId = orderId,
                body = arriveRequest,
            ).toApiResult().getOrThrow()
        }
        refreshOrdersAfterDelay()
    }

    override suspend fun receiveOrders(
        orders: List<OrderDetails>,
        imageData: ImageData?,
        code: String?,
    ) {
        val restaurantReceiveOrderRequest = CourierReceiveOrderRequestDto(merchantConfirmationCode = code)
        // The user id is read before any request. Photos are queued only when both this id and the
        // image are present.
        val userId = userIdRepository.userIdOrNull()
        try {
            orders.forEach { order ->
                val orderId = order.id
                apiService.courierReceiveOrder(
                    orderId = orderId,
                    body = restaurantReceiveOrderRequest,
                ).toApiResult().getOrThrow()
            }
        } catch (error: ApiError) {
            // Wrong-code errors become CodeConfirmationHasFailedException carrying the server's
            // first message. Any other ApiError is rethrown unchanged.
            if (error.isConfirmationCodeWrong) {
                throw CodeConfirmationHasFailedException(
                    cause = error,
                    errorMessage = error.firstMessageOrNull(),
                )
            } else {
                throw error
            }
        }
        // The photo is queued once for the set of order ids, and only after every receive request
        // has succeeded.
        if (userId != null && imageData != null) {
            val orderIds = orders.mapTo(mutableSetOf()) { it.id }
            offlineWorkRepository.orderReceivedPhoto(userId, orderIds, imageData)
        }
        refreshOrdersAfterDelay()
    }

    override suspend fun arriveDeliveryAddress(
        orders: List<OrderDetails>,
        imageData: ImageData?,
    ) {
        // collectIds removes duplicate ids before the requests are sent.
        courierArrivedDelivery(orders.collectIds(), imageData)
    }

    override suspend fun deliver(
        orders: List<OrderDetails>,
        code: CodeConfirmation?,
    ) {
        try {
            // ordersDelivered may queue the delivery offline instead of throwing. Only ApiErrors
            // that escape it are mapped here.
            ordersDelivered(shopOrderIds = orders.collectIds(), code)
        } catch (error: ApiError) {
            if (error.isConfirmationCodeWrong) {
                throw CodeConfirmationHasFailedException(
                    cause = error,
                    errorMessage = error.firstMessageOrNull(),
                )
            } else {
                throw error
            }
        }
    }

    override suspend fun requestPayment(
        orders: List<OrderDetails>,
    ) {
        startPaymentProcess(shopOrderIds = orders.collectIds())
    }

    override suspend fun acceptRefund(
        orders: List<OrderDetails>,
    ) {
        orders.forEach { order ->
            val orderId = order.id
            apiService.courierAcceptRefund(
                orderId = orderId,
            ).toApiResult().getOrThrow()
        }
        refreshOrdersAfterDelay()
    }

    override suspend fun confirmReturnsDelivered(
        orders: List<OrderDetails>,
        imageData: ImageData?,
        code: String?,
    ) {
        val userId = userIdRepository.userIdOrNull()
        // Refund photos are queued per order before any request is sent, so they stay queued even
        // if a request below fails.
        if (imageData != null && userId != null) orders.forEach { order ->
            offlineWorkRepository.orderRefundPhoto(userId, order.id, imageData)
        }
        val deliveredRefundRequest = CourierDeliveredRefundRequestDto(orderRefundConfirmationCode = code)
        try {
            orders.forEach { order ->
                val orderId = order.id
                apiService.courierDeliveredRefund(
                    uuid = orderId,
                    body = deliveredRefundRequest,
                ).toApiResult().getOrThrow()
            }
        } catch (error: ApiError) {
            if (error.isConfirmationCodeWrong) {
                throw CodeConfirmationHasFailedException(
                    cause = error,
                    errorMessage = error.firstMessageOrNull(),
                )
            } else {
                throw error
            }
        }
        refreshOrdersAfterDelay()
    }

    /**
     * When the backend is online, the 500 ms wait comes before the reload. When it is offline,
     * refreshOrders runs at once and returns early.
     */
    private suspend fun refreshOrdersAfterDelay() {
        if (healthStatusObserver.isOnline.value) {
            delay(500.milliseconds)
        }
        refreshOrders()
    }

    /**
     * Uploads pending offline changes and then reloads the current orders, holding [mutex].
     */
    internal suspend fun refreshOrders() = mutex.withReentrantLock {
        // The offline queue is drained before any fetch, and emptiness is checked again after each
        // successful sync. A failed sync or an unreachable backend ends the refresh, leaving the
        // current list with its local patches in place.
        var hadOfflineOrders = offlineOrdersRepository.isNotEmpty()
        while (hadOfflineOrders) {
            if (connectionStatusObserver.isNetworkReachableOrStatusUnknown() && healthStatusObserver.isOnline.value) {
                if (offlineOrdersRepository.syncWithRemote() == OfflineOrdersRepository.SyncResult.FAILURE) {
                    return@withReentrantLock
                }
            } else {
                // Without a reachable backend the pending changes stay queued and the list is kept.
                return@withReentrantLock
            }
            hadOfflineOrders = offlineOrdersRepository.isNotEmpty()
        }
        // Even with nothing queued, no fetch is made while the health status is offline.
        if (healthStatusObserver.isOffline) return@withReentrantLock
        try {
            // withUserId supplies the current user id to fetchOrders, and the result replaces the
            // whole list.
            orders.value = userIdRepository.withUserId(::fetchOrders)
        } catch (e: NoUserIdException) {
            // No signed-in user, nothing to load.
        }
    }

    /**
     * Fetches the courier's active orders from the backend; an empty result gives an empty list.
     * @throws ApiError
     */
    internal suspend fun fetchOrders(userId: String): List<OrderDetails> = try {
        // Orders whose status is not active are dropped before mapping. For example, a group of
        // three orders with one inactive yields two.
        apiService.currentOrderGroup(uuid = userId).toApiResult().getOrThrow()
            .mapNotNull { order -> order.takeIf { it.status.toOrderStatus().isActive }?.fromDto() }
    } catch (error: ApiError) {
        // EMPTY_RESULT counts as having no orders. Every other ApiError propagates to the caller.
        if (error.code == ErrorCode.EMPTY_RESULT) emptyList() else throw error
    }

    private suspend fun courierArrivedDelivery(
        orderIds: Set<String>,
        imageData: ImageData?,
    ) {
        val userId = userIdRepository.userIdOrNull()
        // Queues an arrival photo for one order when both a user id and an image exist.
        fun sendPhoto(userId: String?, imageData: ImageData?, orderId: String) {
            if (userId != null && imageData != null) offlineWorkRepository.orderArrivedDeliveryPhoto(userId, orderId, imageData)
        }
        // Captured before any request, so a queued offline change carries the time of the action,
        // not the time of the later sync.
        val arrivedTime = Instant.now()
        // An id is removed here only after its request succeeds. The ids that remain are saved
        // offline.
        val unprocessedOrderIds = orderIds.toMutableSet()
        // runCatching also catches CancellationException, so ensureActive below rethrows
        // cancellation instead of treating it as a network failure.
        val error: Throwable? = runCatching {
            orderIds.forEach { orderId ->
                if (healthStatusObserver.isOffline) return@runCatching  // Lambda, exits only from the lambda
                apiService.courierArriveDeliveryAddress(orderId = orderId).toApiResult().getOrThrow()
                unprocessedOrderIds.remove(orderId)
                sendPhoto(userId, imageData, orderId)
            }
        }.exceptionOrNull()
        if (error != null) {
            coroutineContext.ensureActive()
            // Only a network error while the health status is offline is swallowed. Any other
            // error, including a network error while online, is rethrown and nothing is saved
            // offline.
            if (!(error.isNetworkError && healthStatusObserver.isOffline)) throw error
        }
        // Example: for ids {a, b}, a succeeds and then the app goes offline. Only b's time is
        // saved, both a and b are marked COURIER_ARRIVED_DELIVERY locally, and b's photo is queued
        // below.
        if (unprocessedOrderIds.isEmpty()) {
            refreshOrdersAfterDelay()
        } else {
            saveArriveDeliveryTime(
                orderIds = orderIds,
                unprocessedOrderIds = unprocessedOrderIds,
                arrivedTime = arrivedTime,
            )
            // Photos for ids already sent were queued inside the loop. These cover the ids that
            // were saved offline.
            unprocessedOrderIds.forEach { orderId ->
                sendPhoto(userId, imageData, orderId)
            }
        }
    }

    private suspend fun ordersDelivered(
        shopOrderIds: Set<String>,
        code: CodeConfirmation?,
    ) {
        // Captured before the requests, so offline deliveries keep the time of the action.
        val deliveredTime = Instant.now()
        // One request body, built from the confirmation, is used for every order.
        val request = DeliveredRequestDto(code)
        val unprocessedOrderIds = shopOrderIds.toMutableSet()
        val error: Throwable? = runCatching {
            shopOrderIds.forEach { orderId ->
                if (healthStatusObserver.isOffline) return@runCatching
                apiService.delivered(
                    orderId = orderId,
                    request = request,
                ).toApiResult().getOrThrow()
                unprocessedOrderIds.remove(orderId)
            }
        }.exceptionOrNull()
        if (error != null) {
            // Rethrows cancellation caught by runCatching before the error is classified.
            coroutineContext.ensureActive()
            if (!(error.isNetworkError && healthStatusObserver.isOffline)) throw error
        }
        // Any unsent id sends all the given orders through saveDeliveryInfo, which removes them
        // from the list instead of refreshing.
        if (unprocessedOrderIds.isNotEmpty()) {
            saveDeliveryInfo(
                orderIds = shopOrderIds,
                unprocessedOrderIds = unprocessedOrderIds,
                deliveredTime, code,
            )
        } else {
            refreshOrdersAfterDelay()
        }
    }

    /**
     * Follows the same pattern as ordersDelivered, but the unsent ids are saved with a payment
     * start time.
     */
    private suspend fun startPaymentProcess(shopOrderIds: Set<String>) {
        val paymentTime = Instant.now()
        val unprocessedOrderIds = shopOrderIds.toMutableSet()
        val error: Throwable? = runCatching {
            shopOrderIds.forEach { orderId ->
                if (healthStatusObserver.isOffline) return@runCatching
                apiService
                    .startPaymentProcess(orderId = orderId)
                    .toApiResult()
                    .getOrThrow()
                unprocessedOrderIds.remove(orderId)
            }
        }.exceptionOrNull()
        if (error != null) {
            // Only a network error while offline falls through to saving the payment time locally.
            if (!(error.isNetworkError && healthStatusObserver.isOffline)) throw error
        }
        if (unprocessedOrderIds.isNotEmpty()) {
            saveStartPaymentProcessTime(shopOrderIds, unprocessedOrderIds, paymentTime)
        } else {
            refreshOrdersAfterDelay()
        }
    }

    /**
     * Saves the time only for unprocessed ids. The local status is set for every id, because those
     * already sent reached the same state.
     */
    @Suppress("OPT_IN_USAGE")
    private suspend fun saveArriveDeliveryTime(
        orderIds: Set<String>,
        unprocessedOrderIds: Set<String>,
        arrivedTime: Instant,
    ) {
        // The time is stored before orderOfflineSync is called.
        offlineOrdersRepository.saveArrivedTime(
            orderIds = unprocessedOrderIds,
            time = arrivedTime,
        )
        offlineWorkRepository.orderOfflineSync()
        // A list that is still null stays null, since there is nothing to patch.
        orders.update { orders ->
            orders?.copyWithUpdatedOrderStatus(
                orderIds = orderIds,
                newStatus = OrderStatus.COURIER_ARRIVED_DELIVERY,
            )
        }
    }

    @Suppress("OPT_IN_USAGE")
    private suspend fun saveStartPaymentProcessTime(
        orderIds: Set<String>,
        unprocessedOrderIds: Set<String>,
        paymentTime: Instant,
    ) {
        // Saves the time only for the unsent ids, then marks every given order as TAKE_PAYMENT in
        // the local list.
        offlineOrdersRepository.savePaymentTime(
            orderIds = unprocessedOrderIds,
            time = paymentTime,
        )
        offlineWorkRepository.orderOfflineSync()
        orders.update { orders ->
            orders?.copyWithUpdatedOrderStatus(
                orderIds = orderIds,
                newStatus = OrderStatus.TAKE_PAYMENT,
            )
        }
    }

    @Suppress("OPT_IN_USAGE")
    private suspend fun saveDeliveryInfo(
        orderIds: Set<String>,
        unprocessedOrderIds: Set<String>,
        deliveredAt: Instant,
        confirmation: CodeConfirmation?,
    ) {
        // Checks the confirmation for each unsent order that is in the current list, before
        // anything is saved. If a check throws, nothing is stored and the list is unchanged.
        for (order in orders.value.orEmpty()) {
            if (order.id in unprocessedOrderIds) order.checkCodeConfirmationOffline(confirmation)
        }
        offlineOrdersRepository.saveDeliveryInfo(
            orderIds = unprocessedOrderIds,
            deliveredAt = deliveredAt,
            confirmation = confirmation,
        )
        offlineWorkRepository.orderOfflineSync()
        // Every given order is removed, both sent and unsent, so delivered orders disappear from
        // the list at once.
        orders.update { orders ->
            orders?.copyWithoutOrders(orderIds)
        }
    }
}

/**
 * Performs the same mapping as the inline catch blocks above. A wrong-code ApiError becomes
 * CodeConfirmationHasFailedException with the first server message, and other ApiErrors are
 * rethrown.
 */
private inline fun <T> withCheckOtpError(action: () -> T): T {
    try {
        return action()
    } catch (error: ApiError) {

        if (error.isConfirmationCodeWrong) {
            val details = error.firstMessageOrNull()
            throw CodeConfirmationHasFailedException(
                cause = error,
                errorMessage = details,
            )
        }

        throw error
    }
}

/**
 * Returns the distinct order ids. An empty collection gives an empty set, and duplicates collapse
 * into one id.
 */
private fun Collection<OrderDetails>.collectIds(): Set<String> {
    return when {
        this.isEmpty() == true -> emptySet()
        else -> this.mapTo(mutableSetOf()) { order -> order.id }
    }
}

/**
 * Returns a new list in which matching orders take newStatus. Orders already in that status, or
 * not listed, are kept as they are. Example: orders [a:X, b:Y] with ids {b} and status Z gives
 * [a:X, b:Z].
 */
private fun List<OrderDetails>.copyWithUpdatedOrderStatus(
    orderIds: Collection<String>,
    newStatus: OrderStatus,
): List<OrderDetails> {
    return when {
        this.isEmpty() -> emptyList()
        orderIds.isEmpty() -> toList()
        else -> this.map { order ->
            when {
                order.id !in orderIds -> order
                order.status == newStatus -> order
                else -> order.copy(
                    status = newStatus,
                )
            }
        }
    }
}

/**
 * Returns a new list without the listed ids. An empty id set returns a plain copy.
 */
private fun List<OrderDetails>.copyWithoutOrders(
    orderIds: Set<String>
): List<OrderDetails> {
    return when {
        this.isEmpty() -> emptyList()
        orderIds.isEmpty() -> toList()
        else -> this.filterNot { order ->
            order.id in orderIds
        }
    }
}

/**
 * A null confirmation gives all-null fields. The average fail interval is truncated to whole
 * seconds, so 90.7 s is sent as 90.
 */
private fun DeliveredRequestDto(confirmation: CodeConfirmation?): DeliveredRequestDto {
    return DeliveredRequestDto(
        clientConfirmationCode = confirmation?.code,
        attemptsNumber = confirmation?.failuresCount,
        frequencyCodeEntry = confirmation?.averageFailInterval?.inWholeSeconds,
    )
}
