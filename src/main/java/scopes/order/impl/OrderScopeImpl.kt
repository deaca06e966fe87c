/*
 * Keeps one courier's orders and turns them, with the current shift, into a single DataState that
 * screens read from stateFlow. Polling results from OrderReceiver go into orderService and
 * orderFlow, and observeRepositories combines orderFlow with the shift flow to work out each new
 * state. Each action method runs its repository calls on Dispatchers.IO inside actionWithLock,
 * which sets isWaiting so the combined flow does not publish states while the action runs, and
 * then forces a refresh and waits for it. The poll handler, refresh and every action all share
 * isWaiting, so a non-polling error holds the screen on DataState.Error until refresh or a later
 * successful poll clears it.
 */
package scopes.order.impl

import com.melnolio.delivery.auth.UserIdRepository
import com.melnolio.delivery.auth.userIdOrNull
import com.melnolio.delivery.model.ImageData
import com.melnolio.delivery.network.ApiError
import com.melnolio.delivery.network.HealthStatusObserver
import com.melnolio.delivery.network.firstMessageOrNull
import com.melnolio.delivery.network.isConfirmationCodeWrong
import com.melnolio.delivery.network.isOnline
import com.melnolio.delivery.shifts.services.ShiftsController
import com.melnolio.repo.OfflineWorkRepository
import com.melnolio.repo.OrderService
import com.melnolio.repo.OrdersRepository
import com.melnolio.repo.PreferencesProvider
import com.melnolio.repo.models.CodeConfirmation
import com.melnolio.repo.models.CodeConfirmationHasFailedException
import com.melnolio.repo.models.OrderDetails
import com.melnolio.repo.models.OrderStatus
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import scopes.OrderReceiver
import scopes.OrderReceiverResult
import scopes.order.OrderScope
import scopes.state.DataState
import timber.log.Timber

class OrderScopeImpl(
    private val orderRepository: OrdersRepository,
    private val shiftsController: ShiftsController,
    private val userIdRepository: UserIdRepository,
    private val healthStatusObserver: HealthStatusObserver,
    private val preferences: PreferencesProvider,
    private val offlineWorkRepository: OfflineWorkRepository,
) : OrderScope,
    CoroutineScope {

    /**
     * The shared order store starts empty; the poll handler and handlePollingError replace its
     * orders, and the state mapping and several actions read from it.
     */
    override val orderService: OrderService = OrderService(emptyList())

    /**
     * The class's own Job ties the collectors launched in init and observeRepositories to this
     * object instead of to any caller.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Default + Job()

    private val _stateFlow = MutableStateFlow<DataState>(DataState.Initial)

    override val stateFlow: StateFlow<DataState> = _stateFlow.asStateFlow()

    /**
     * It has no replay, so a list emitted while combine is not collecting is lost, and combine
     * produces nothing until both this flow and the shift flow have emitted at least once.
     */
    private val orderFlow = MutableSharedFlow<List<OrderDetails>>()

    private val orderReceiver = OrderReceiver(orderRepository)

    /**
     * Holds the largest connected-group size seen since the last reset; -1 is the reset value, so
     * any size, even 0, replaces it.
     */
    private var ordersNumber = 0

    /**
     * It is written from IO-dispatched actions and read by the collector on the Default
     * dispatcher.
     */
    @Volatile
    private var isWaiting: Boolean = false

    private var updateJob: Job? = null

    init {
        // The combine collector is launched before the polling collector.
        observeRepositories()
        orderReceiver
            .pollingResultFlow
            .onEach { result ->
                when (result) {
                    is OrderReceiverResult.Success -> {
                        // A successful poll clears isWaiting, so the combined state can publish
                        // again, also after an Error state.
                        isWaiting = false
                        orderService.setOrders(result.orders)
                        orderFlow.emit(result.orders)
                    }

                    is OrderReceiverResult.Error -> {
                        // Polling errors fall back to cached orders; any other error sets
                        // isWaiting, which stops the assignment in observeRepositories from
                        // replacing the Error state.
                        if (result.isPolling()) {
                            handlePollingError(result.throwable)
                        } else {
                            isWaiting = true
                            _stateFlow.emit(DataState.Error(result.throwable))
                        }
                    }

                    is OrderReceiverResult.Loading -> Unit
                }
            }
            .launchIn(this)
        // This runs after both collectors are launched and puts ordersNumber at its reset value,
        // so the first handleOrderStatus call takes any group size.
        ordersNumber = -1
    }

    private suspend fun handlePollingError(throwable: Throwable) {
        Timber.w(throwable, "polling error")
        // The cached list is still emitted, so the state is worked out again from the stored
        // orders rather than kept as it was.
        val items = preferences.orders().get().items
        orderService.setOrders(items)
        orderFlow.emit(items)
    }

    override fun refresh() {
        // It clears isWaiting so an Error state can be replaced, and it cancels the previous
        // refresh started here before starting a new one.
        isWaiting = false
        updateJob?.cancel()
        updateJob = orderReceiver.forceRefresh(false)
    }

    private fun observeRepositories() {
        // distinctUntilChanged drops repeated shift values, so the lambda runs again on every
        // orderFlow emission and on each real shift change.
        shiftsController.shiftsInfo
            .map { it.currentShift }
            .distinctUntilChanged()
            .combine(orderFlow) { shiftInfo, orders ->
                val approvedOrders = orderService.approvedActiveOrders()
                if (approvedOrders.isEmpty()) {
                    // recoverApprovedOrders is launched in this scope and not awaited, so this
                    // state is still worked out from the current data.
                    launch {
                        recoverApprovedOrders(this@OrderScopeImpl)
                    }
                }
                // NONE is enough because the value is only read within this one lambda call, and
                // at most once, and only if the checks at 148 or 152 are reached.
                val activeOrders = lazy(LazyThreadSafetyMode.NONE) { approvedActiveOrdersOf(orderService) }
                // The branches are tried in order: approved orders win over any shift state, and a
                // shift that has ended but still has active orders drops through to the else
                // branch.
                val newState = when {
                    approvedOrders.isNotEmpty() -> {
                        handleOrderStatus()
                    }

                    shiftInfo == null -> {
                        DataState.IdleShiftState
                    }

                    shiftInfo.startsAfterNow -> {
                        DataState.AppointedShift(shiftInfo)
                    }

                    shiftInfo.isTimeToStart() -> {
                        DataState.TimeToStartShift(shiftInfo)
                    }

                    shiftInfo.shift.isResting() -> {
                        DataState.ShiftOnBreak(shiftInfo.shift)
                    }

                    shiftInfo.endsBeforeNow && activeOrders.value.isEmpty() -> {
                        DataState.ShiftInFinish(shiftInfo.shift)
                    }

                    shiftInfo.shift.isWorking() && activeOrders.value.isEmpty() -> {
                        // Resetting here makes the next batch of orders count its group size from
                        // scratch.
                        ordersNumber = -1
                        DataState.ShiftInProgress(shiftInfo.shift)
                    }

                    else -> {
                        handleOrderStatus()
                    }
                }
                // While waiting, the new state is thrown away, not queued; the next emission works
                // it out again.
                if (!isWaiting) {
                    _stateFlow.value = newState
                }
            }
            .launchIn(this)
    }

    private fun handleOrderStatus(): DataState {
        // Keeps the largest group size seen since the shift state was reset
        if (orderService.getConnectedGroupOrders().size > ordersNumber) {
            ordersNumber = orderService.getConnectedGroupOrders().size
        }
        // Assigned and approved statuses win whatever the group size.
        return when (orderService.getGenericOrderStatus()) {
            OrderStatus.COURIER_ASSIGNED -> {
                DataState.AcceptOrders
            }

            OrderStatus.COURIER_APPROVED -> {
                DataState.GoToPickupPoint
            }

            else -> {
                when {
                    ordersNumber <= 1 && !orderService.isGroup() -> {
                        when (orderService.getGenericOrderStatus()) {
                            OrderStatus.WAITING_RESPONSE -> DataState.WaitingResponse
                            OrderStatus.COURIER_ARRIVED_MERCHANT -> DataState.ReceivingOrder
                            OrderStatus.COURIER_TAKEN -> DataState.DeliveringOrder
                            OrderStatus.COURIER_ARRIVED_DELIVERY -> DataState.ArriveToCustomer
                            OrderStatus.TAKE_PAYMENT -> DataState.PaymentProcess
                            OrderStatus.ORDER_RETURN -> DataState.ReturnOrder
                            OrderStatus.COURIER_RETURN -> DataState.AcceptedReturnOrder
                            else -> DataState.AcceptOrders
                        }
                    }

                    else -> {
                        DataState.OrderList(orderService.getConnectedGroupOrders())
                    }
                }
            }
        }
    }

    /**
     * Like the other actions, this runs on IO inside actionWithLock and rethrows the failure that
     * comes back. Orders are handled in sequence, so a failure stops the rest and leaves the
     * earlier ones done.
     */
    override suspend fun acceptAppointedOrders(orders: List<OrderDetails>) {
        withContext(Dispatchers.IO) {
            actionWithLock {
                orders.forEach { orderRepository.orderAccept(it.id) }
            }?.let { throw it }
        }
    }

    override suspend fun acceptRefund(orders: List<OrderDetails>) {
        withContext(Dispatchers.IO) {
            actionWithLock {
                orders.forEach { orderRepository.acceptReturnOrder(it.id) }
            }?.let { throw it }
        }
    }

    override suspend fun changeDeliverOrderAsync(order: OrderDetails) {
        withContext(Dispatchers.IO) {
            actionWithLock {
                orderRepository.changeDeliverOrder(order.id)
            }?.let { throw it }
        }
    }

    override suspend fun requestPayment(orders: List<OrderDetails>) {
        withContext(Dispatchers.IO) {
            actionWithLock {
                orders.forEach { orderRepository.startPaymentProcess(orderService, it.id) }
            }?.let { throw it }
        }
    }

    override suspend fun confirmPickupPointArrival(orders: List<OrderDetails>, qr: String?) {
        withContext(Dispatchers.IO) {
            actionWithLock {
                orders.forEach { orderRepository.courierArrivedRestaurant(it.id, qr) }
            }?.let { throw it }
        }
    }

    override suspend fun receiveOrders(orders: List<OrderDetails>, imageData: ImageData?, code: String?) {
        // The user id is resolved before the dispatcher switch; if it is null, no photo is stored.
        val userId = userIdOrNull(userIdRepository)
        withContext(Dispatchers.IO) {
            actionWithLock {
                try {
                    orders.forEach { orderRepository.taken(it.id, code) }
                } catch (exception: ApiError) {
                    // A rejected confirmation code is rethrown as
                    // CodeConfirmationHasFailedException carrying the first server message; any
                    // other ApiError is passed on unchanged.
                    if (exception.isConfirmationCodeWrong()) {
                        throw CodeConfirmationHasFailedException(exception, exception.firstMessageOrNull())
                    }
                    throw exception
                }
                // The photo is queued only after every taken call has succeeded, and only when
                // both a user id and an image are present.
                if (userId != null && imageData != null) {
                    val orderIds = orders.mapTo(mutableSetOf()) { it.id }
                    offlineWorkRepository.orderReceivedPhoto(userId, orderIds, imageData)
                }
            }?.let { throw it }
        }
    }

    override suspend fun arriveDeliveryAddress(orders: List<OrderDetails>, imageData: ImageData?) {
        withContext(Dispatchers.IO) {
            actionWithLock {
                orders.forEach { orderRepository.courierArrivedDelivery(orderService, imageData, it.id) }
            }?.let { throw it }
        }
    }

    override suspend fun confirmReturnsDelivered(orders: List<OrderDetails>, imageData: ImageData?, code: String?) {
        val userId = userIdOrNull(userIdRepository)
        withContext(Dispatchers.IO) {
            actionWithLock {
                // Here the photos are queued before the return-delivered calls, so they are stored
                // even if the code is then rejected.
                if (imageData != null && userId != null) {
                    orders.forEach {
                        offlineWorkRepository.orderRefundPhoto(userId, it.id, imageData)
                    }
                }
                try {
                    orders.forEach { orderRepository.orderReturnDelivered(it.id, code) }
                } catch (exception: ApiError) {
                    if (exception.isConfirmationCodeWrong()) {
                        throw CodeConfirmationHasFailedException(exception, exception.firstMessageOrNull())
                    }
                    throw exception
                }
            }?.let { throw it }
        }
    }

    override suspend fun deliver(orders: List<OrderDetails>, code: CodeConfirmation) {
        val t = withContext(coroutineContext + Dispatchers.IO) {
            actionWithLock {
                try {
                    orders.forEach { orderRepository.orderDelivered(orderService, it.id, code) }
                } catch (exception: ApiError) {
                    if (exception.isConfirmationCodeWrong()) {
                        throw CodeConfirmationHasFailedException(exception, exception.firstMessageOrNull())
                    }
                    throw exception
                }
            }
        }
        currentCoroutineContext().ensureActive()
        if (t != null) throw t
    }

    /**
     * The problem code is sent for every order connected to the given one, not only for that
     * order.
     */
    override suspend fun orderProblem(order: OrderDetails, code: Int) {
        withContext(Dispatchers.IO) {
            actionWithLock {
                orderService.getConnectedOrders(order).forEach {
                    orderRepository.orderProblem(it.id, code)
                }
            }?.let { throw it }
        }
    }

    // Runs the action while state updates are held back, then refreshes the orders;
    // a failure is returned to the caller unless the coroutine was cancelled
    private suspend inline fun actionWithLock(block: () -> Unit): Throwable? {
        return try {
            isWaiting = true
            block.invoke()
            isWaiting = false
            // The pause before refreshing happens only when the health observer reports being
            // online.
            if (healthStatusObserver.isOnline()) {
                delay(500)
            }
            // This local job is joined here and is separate from the updateJob field, so refresh
            // does not cancel it.
            val updateJob = orderReceiver.forceRefresh(false)
            updateJob.join()
            null
        } catch (t: Throwable) {
            // If the surrounding context was cancelled, this throws CancellationException instead
            // of returning it as an ordinary failure.
            currentCoroutineContext().ensureActive()
            t
        }
    }
}
