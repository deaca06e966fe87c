/*
 * Fetches the courier's current orders and sends each lifecycle step to the order APIs, logging
 * every call. Three steps, arrival at the delivery address, start of payment and delivery, have an
 * offline path. If the health observer reports offline before the call, or after a network error,
 * the step's time is saved to the offline orders repository and offline sync is triggered. The
 * locally stored active list is then updated instead of the server. setActiveOrders is the single
 * writer that keeps the stored orders preference and the data StateFlow identical. currentOrders
 * runs under the mutex and, when online, syncs pending offline work before it decides where to
 * read from.
 */
package com.melnolio.repo

import com.melnolio.api.OrderApi
import com.melnolio.api.OrdersApiService
import com.melnolio.api.models.ArriveRequestDto
import com.melnolio.api.models.CourierDeliveredRefundRequestDto
import com.melnolio.api.models.CourierReceiveOrderRequestDto
import com.melnolio.api.models.DeliveredRequestDto
import com.melnolio.api.models.OrderDetailsDto
import com.melnolio.api.models.ReportProblemRequestDto
import com.melnolio.delivery.auth.UserIdRepository
import com.melnolio.delivery.auth.userIdOrNull
import com.melnolio.delivery.model.ImageData
import com.melnolio.delivery.network.ApiError
import com.melnolio.delivery.network.ApiFactory
import com.melnolio.delivery.network.ConnectionStatusObserver
import com.melnolio.delivery.network.ErrorCode
import com.melnolio.delivery.network.HealthStatusObserver
import com.melnolio.delivery.network.isNetworkError
import com.melnolio.delivery.network.isNetworkReachableOrStatusUnknown
import com.melnolio.delivery.network.isOffline
import com.melnolio.delivery.util.coroutines.withReentrantLock
import com.melnolio.repo.models.CodeConfirmation
import com.melnolio.repo.models.checkCodeConfirmationOffline
import com.melnolio.repo.models.OrderDetails
import com.melnolio.repo.models.OrderStatus
import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.joda.time.Instant

import kotlin.coroutines.CoroutineContext

/**
 * Returns a new list in which every order with the given id takes the new status; all other orders
 * keep their instances. For example, [A: COURIER_TAKEN, B: COURIER_TAKEN] with B and TAKE_PAYMENT
 * gives [A, copy of B with TAKE_PAYMENT]. An unknown id gives a list with the same contents.
 */
private fun List<OrderDetails>.copyWithUpdatedOrderStatus(
    orderId: String,
    orderStatus: OrderStatus
): List<OrderDetails> =
    if (isEmpty()) emptyList() else map {
        // An order already in the target status is not copied, so it stays the same instance.
        if (it.id == orderId && it.status != orderStatus) {
            it.copy(status = orderStatus)
        } else it
    }

/**
 * Wraps the file at path as a multipart part under the given field name, with the file's last path
 * segment as filename. An unparsable mediaType gives a body with no media type. The file is read
 * only when the body is written, so it must still exist at send time.
 */
private fun ImageData.toRequestBody(name: String): MultipartBody.Part =
    File(path).let {
        MultipartBody.Part.createFormData(
            name,
            it.name,
            it.asRequestBody(mediaType.toMediaTypeOrNull())
        )
    }

/**
 * Builds the delivered request from an optional confirmation; null sends all three fields as null.
 * The average fail interval is cut to whole seconds, so 90.7 s is sent as 90.
 */
private fun DeliveredRequestDto(confirmation: CodeConfirmation?) =
    DeliveredRequestDto(
        code = confirmation?.code,
        failuresCount = confirmation?.failuresCount,
        averageFailInterval = confirmation?.averageFailInterval?.inWholeSeconds
    )

class OrdersRepositoryImpl(
    private val apiFactory: ApiFactory,
    private val preferences: PreferencesProvider,
    private val userIdRepository: UserIdRepository,
    private val offlineWorkRepository: OfflineWorkRepository,
    private val healthStatusObserver: HealthStatusObserver,
    private val connectionStatusObserver: ConnectionStatusObserver,
    private val offlineOrdersRepository: OfflineOrdersRepository,
    private val logsRepository: LogsRepository
) : BaseApiRepository(), OrdersRepository, CoroutineScope {
    // Starts from the stored orders only if at least one of them is in an offline-changeable
    // status; otherwise it starts empty.
    override val data: MutableStateFlow<List<OrderDetails>> = MutableStateFlow(initialData())

    // Held by currentOrders, so refreshes that overlap run one after another.
    private val mutex = Mutex()

    // The SupervisorJob keeps one failing child of this scope from cancelling its siblings.
    override val coroutineContext: CoroutineContext =
        Dispatchers.Default + SupervisorJob()

    override suspend fun currentOrders(): List<OrderDetails> = mutex.withReentrantLock {
        val hasConnection = connectionStatusObserver.isNetworkReachableOrStatusUnknown
        val isOffline = healthStatusObserver.isOffline
        // Pending offline changes are pushed first, but only when the health observer is not
        // offline and the network is reachable or its status is unknown.
        if (!isOffline && hasConnection) {
            offlineOrdersRepository.syncWithRemote()
        }
        val orders = when {
            // If the app is offline, or offline entries remain after the sync, the stored list is
            // used; it carries the statuses set by the offline paths.
            isOffline || offlineOrdersRepository.isNotEmpty() -> preferences.orders().get().items
            else -> {
                // A null or empty user id gives an empty list without a server call.
                userIdRepository.userIdOrNull()?.takeIf { it.isNotEmpty() }
                    ?.let { orderGroup(it) }
                    ?.map { it.fromDto() }
                    ?: emptyList()
            }
        }
        // Only active orders are stored and published, but the full list is returned to the
        // caller.
        setActiveOrders(OrderService(orders).activeOrders())
        orders
    }

    // The server's EMPTY_RESULT error means no orders and becomes an empty list; any other
    // ApiError propagates.
    private suspend fun orderGroup(id: String): List<OrderDetailsDto> =
        try {
            getApiService().currentOrderGroup(id).fromApiRepositoryAsync()
        } catch (e: ApiError) {
            if (e.code == ErrorCode.EMPTY_RESULT) {
                emptyList()
            } else throw e
        }

    override suspend fun orderAccept(order: String) {
        logsRepository.d("Accept orders $order")
        getApiService().courierAcceptOrder(order)
        // we do not use response
    }

    override suspend fun acceptReturnOrder(order: String) {
        logsRepository.d("Accept refund orders $order")
        getApiService().courierAcceptRefund(order)
    }

    override suspend fun courierArrivedRestaurant(order: String, qr: String) {
        logsRepository.d("courierArrivedRestaurant $order $qr")
        getApiService().courierArriveRestaurant(order, ArriveRequestDto(qr))
    }

    // Marks the order as arrived in the active list, records the arrival time for later sync,
    // triggers the sync and then publishes the list.
    private suspend fun saveArriveDeliveryTime(
        orderService: OrderService,
        orderId: String,
        arrivedTime: Instant
    ) {
        val newOrders = orderService.activeOrders().copyWithUpdatedOrderStatus(
            orderId,
            OrderStatus.COURIER_ARRIVED_DELIVERY
        )
        offlineOrdersRepository.saveArrivedTime(orderId, arrivedTime)
        offlineWorkRepository.orderOfflineSync()
        setActiveOrders(newOrders)
    }

    // Records arrival at the delivery address, online or offline, and then queues the photo.
    override suspend fun courierArrivedDelivery(
        orderService: OrderService,
        imageData: ImageData?,
        orderId: String,
    ) {
        logsRepository.d("courierArrivedDelivery $orderId")
        val userId = userIdRepository.userIdOrNull()
        // The time is taken before the request so a later offline fallback stores the moment of
        // the action.
        val arrivedTime = Instant.now()

        // The photo always goes through offline work, and only when both a user id and an image
        // are present.
        fun sendPhoto() {
            if (userId != null && imageData != null) {
                offlineWorkRepository.orderArrivedDeliveryPhoto(userId, orderId, imageData)
            }
        }

        // Already offline: nothing is sent and the arrival is stored locally.
        if (healthStatusObserver.isOffline) {
            saveArriveDeliveryTime(orderService, orderId, arrivedTime)
            sendPhoto()
            return
        }
        try {
            getApiService().courierArriveDeliveryAddress(orderId)
        } catch (e: Throwable) {
            when {
                // A network error counts as offline only if the health observer now reports it.
                // Any other failure, including a network error while still online, propagates and
                // the photo is not queued.
                e.isNetworkError && healthStatusObserver.isOffline -> {
                    // switch to offline mode
                    saveArriveDeliveryTime(orderService, orderId, arrivedTime)
                }
                else -> throw e
            }
        }
        sendPhoto()
    }

    // Runs checkCodeConfirmationOffline on the order first, if it is in the service. The order is
    // then dropped from the active list and the delivery time and confirmation are saved for sync,
    // followed by the sync trigger.
    private suspend fun saveOrderDeliveryInfo(
        orderService: OrderService,
        orderId: String,
        deliveredAt: Instant,
        confirmation: CodeConfirmation
    ) {
        val currentOrder = orderService.items.firstOrNull { it.id == orderId }
        if (currentOrder != null) {
            currentOrder.checkCodeConfirmationOffline(confirmation)
        }
        val newOrders = orderService.activeOrders().filter { it.id != orderId }
        offlineOrdersRepository.saveDeliveryInfo(orderId, deliveredAt, confirmation)
        offlineWorkRepository.orderOfflineSync()
        setActiveOrders(newOrders)
    }


    // Reports delivery with the code confirmation, falling back to local storage on offline
    // network failure.
    override suspend fun orderDelivered(
        orderService: OrderService,
        orderId: String,
        confirmation: CodeConfirmation
    ) {
        logsRepository.d("orderDelivered $orderId")
        val deliveredAt = Instant.now()
        if (healthStatusObserver.isOffline) {
            saveOrderDeliveryInfo(orderService, orderId, deliveredAt, confirmation)
            return
        }
        val requestDto = DeliveredRequestDto(confirmation)
        try {
            getApiService().delivered(orderId, requestDto).fromApiRepositoryAsync()
        } catch (e: Throwable) {
            // A cancelled coroutine throws here, so cancellation is never mistaken for a network
            // error and saved offline.
            currentCoroutineContext().ensureActive()
            when {
                e.isNetworkError && healthStatusObserver.isOffline -> {
                    // switch to offline mode
                    saveOrderDeliveryInfo(orderService, orderId, deliveredAt, confirmation)
                }
                else -> throw e
            }
        }
    }

    override suspend fun orderReturnDelivered(orderId: String, code: String) {
        logsRepository.d("orderReturnDelivered $orderId")
        getApiService().courierDeliveredRefund(orderId, CourierDeliveredRefundRequestDto(code))
            .fromApiRepositoryAsync()
    }

    // Uses OrderApi, unlike the calls above that go through OrdersApiService.
    override suspend fun orderProblem(order: String, code: Int) {
        logsRepository.d("orderProblem $order $code")
        api().orderProblem(order, ReportProblemRequestDto(code))
            .fromApiRepositoryAsync()
    }

    // Uploads the pickup photo as the "photo" part; the response is not checked.
    override suspend fun orderReceivePhoto(order: String, file: ImageData) {
        logsRepository.d("orderReceivePhoto $order")
        api().orderReceivePhoto(
            order,
            file.toRequestBody("photo")
        )
    }

    override suspend fun orderDeliverPhoto(order: String, time: Instant, file: ImageData) {
        logsRepository.d("orderDeliverPhoto $order")
        // Sends the caller's time as the actual_datetime form field, formatted with
        // toServerDateTime.
        val part = MultipartBody.Part.createFormData("actual_datetime", time.toServerDateTime())
        api().orderDeliverPhoto(
            order,
            part,
            file.toRequestBody("photo")
        )
    }

    override suspend fun orderRefundPhoto(orderId: String, time: Instant, file: ImageData) {
        logsRepository.d("orderRefundPhoto $orderId")
        val part = MultipartBody.Part.createFormData("actual_datetime", time.toServerDateTime())
        api().orderRefundDeliveryPhoto(
            orderId,
            part,
            file.toRequestBody("photo")
        )
    }

    override suspend fun taken(order: String, code: String) {
        logsRepository.d("taken $order")
        getApiService().courierReceiveOrder(order, CourierReceiveOrderRequestDto(code))
            .fromApiRepositoryAsync()
    }


    // Same order of steps as saveArriveDeliveryTime, but it sets TAKE_PAYMENT and records the
    // payment time.
    private suspend fun saveStartPaymentProcessTime(
        orderService: OrderService,
        orderId: String,
        paymentTime: Instant
    ) {
        val newOrders =
            orderService.activeOrders().copyWithUpdatedOrderStatus(
                orderId,
                OrderStatus.TAKE_PAYMENT
            )
        offlineOrdersRepository.savePaymentTime(orderId, paymentTime)
        offlineWorkRepository.orderOfflineSync()
        setActiveOrders(newOrders)
    }

    // Same online and offline pattern as courierArrivedDelivery, without a photo.
    override suspend fun startPaymentProcess(
        orderService: OrderService,
        orderId: String
    ) {
        logsRepository.d("startPaymentProcess $orderId")
        val paymentTime = Instant.now()
        if (healthStatusObserver.isOffline) {
            saveStartPaymentProcessTime(orderService, orderId, paymentTime)
            return
        }
        try {
            getApiService().startPaymentProcess(orderId)
        } catch (e: Throwable) {
            when {
                e.isNetworkError && healthStatusObserver.isOffline -> {
                    // switch to offline mode
                    saveStartPaymentProcessTime(orderService, orderId, paymentTime)
                }
                else -> throw e
            }
        }
    }

    override suspend fun changeDeliverOrder(order: String) {
        logsRepository.d("changeDeliverOrder $order")
        api().changeDeliverOrder(order)
            .fromApiRepositoryAsync()
    }

    // Writes the preference first and then the flow, so stored and observed orders match after
    // each call.
    private fun setActiveOrders(orders: List<OrderDetails>) {
        preferences.orders().set(OrdersHolder(orders))
        data.value = orders
    }

    // For example, a stored list holding one TAKE_PAYMENT order is returned whole. A list with
    // none of the three statuses gives an empty list.
    private fun initialData(): List<OrderDetails> {
        val orders = preferences.orders().get().items
        orders.forEach {
            if (canChangeOrderStatusOffline(it)) {
                return orders
            }
        }
        return emptyList()
    }

    // COURIER_TAKEN plus the two statuses that this class sets offline.
    private fun canChangeOrderStatusOffline(order: OrderDetails): Boolean =
        order.status == OrderStatus.COURIER_TAKEN ||
            order.status == OrderStatus.COURIER_ARRIVED_DELIVERY ||
            order.status == OrderStatus.TAKE_PAYMENT

    // Both API getters ask the factory on every call rather than caching the service.
    private fun api(): OrderApi = apiFactory.api(OrderApi::class.java)

    private fun getApiService(): OrdersApiService = apiFactory.api(OrdersApiService::class.java)

}
