/*
 * Loads orders history for the selected date range from the backend and publishes it through
 * dayInfos. changeDateRange and forceRefresh cancel the current refresh job and start a new one.
 * Ranges ending before today are fetched until one fetch succeeds, while ranges reaching today are
 * re-fetched every POLLING_DELAY. Fetching waits for a signed-in user, an online network and a
 * foreground process, and sign-out clears the state.
 */
package com.melnolio.delivery.ordershistory.services

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.melnolio.delivery.data.CitiesRepository
import com.melnolio.delivery.data.UserIdRepository
import com.melnolio.delivery.data.userIdOrNull
import com.melnolio.delivery.network.ApiFactory
import com.melnolio.delivery.network.HealthStatusObserver
import com.melnolio.delivery.network.isOffline
import com.melnolio.delivery.ordershistory.data.OrdersHistoryApiService
import com.melnolio.delivery.ordershistory.models.OrdersHistory
import com.melnolio.delivery.ordershistory.models.isFailure
import com.melnolio.delivery.ordershistory.models.isSuccess
import com.melnolio.delivery.ordershistory.models.toDayInfoByLocalDate
import com.melnolio.delivery.util.platform.ProcessStateProvider
import kotlin.coroutines.coroutineContext
import kotlin.ranges.ClosedRange
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import org.joda.time.LocalDate
import retrofit2.HttpException

/**
 * Pause between two fetches of a range that reaches today or later.
 */
internal val POLLING_DELAY: Duration = 30.seconds

class OrdersHistoryControllerImpl(
    private val apiFactory: ApiFactory,
    private val userIdRepository: UserIdRepository,
    private val citiesRepository: CitiesRepository,
    private val processStateProvider: ProcessStateProvider,
    private val onlineChecker: HealthStatusObserver,
) : OrdersHistoryController {

    override val dayInfos = MutableStateFlow<OrdersHistory>(OrdersHistory.NoData)

    private var dateRange: ClosedRange<LocalDate>? = null
    private var refreshJob: Job? = null

    /**
     * SupervisorJob keeps a failed child, such as a failed request, from cancelling the scope and
     * its other jobs.
     */
    private val scope = CoroutineScope(SupervisorJob())

    init {
        scope.launch {
            // A null userId is treated as sign-out: the running refresh is cancelled and dayInfos
            // reset, while dateRange is kept for the next refresh.
            userIdRepository.userId.collect { userId ->
                if (userId == null) {
                    clear()
                }
            }
        }
    }

    @Synchronized
    override fun changeDateRange(dateRange: ClosedRange<LocalDate>): Boolean {
        when (this.dateRange) {
            // The same range as the stored one returns false and leaves the running refresh alone.
            dateRange -> return false
            else -> {
                this.dateRange = dateRange
                forceRefresh()
            }
        }
        return true
    }

    @Synchronized
    override fun forceRefresh() {
        refreshJob?.cancel()
        refreshJob = null
        val dateRange = dateRange ?: return
        // An empty range is published as Error rather than fetched.
        if (dateRange.isEmpty()) {
            dayInfos.value = OrdersHistory.Error
            return
        }
        if (onlineChecker.isOffline) {
            onlineChecker.forceCheck()
        }
        refreshJob = scope.launch {
            refresh(dateRange)
        }
    }

    private suspend fun refresh(dateRange: ClosedRange<LocalDate>) {
        // Starts from Error when already offline and from NoData otherwise, so the previous
        // range's data is not shown for the new one.
        dayInfos.value = if (onlineChecker.isOffline) {
            OrdersHistory.Error
        } else {
            OrdersHistory.NoData
        }
        // Ranges fully in the past are fetched until success; others are polled while polling is allowed.
        if (dateRange.endInclusive.isBefore(LocalDate.now())) {
            retryUntilSuccess(dateRange)
        } else {
            // collectLatest cancels the running poll whenever the condition changes, and each true
            // value starts a fresh poll.
            shouldBePolling().collectLatest { shouldPoll ->
                if (shouldPoll) {
                    poll(dateRange)
                }
            }
        }
    }

    /**
     * Cancels the refresh job and resets dayInfos to NoData; dateRange is kept, so forceRefresh
     * can restart it.
     */
    @Synchronized
    fun clear() {
        refreshJob?.cancel()
        refreshJob = null
        dayInfos.value = OrdersHistory.NoData
    }

    private suspend fun retryUntilSuccess(dateRange: ClosedRange<LocalDate>) {
        // Suspends until a user is signed in, online and in the foreground, then resets a failure
        // state to NoData before fetching.
        shouldBePolling().first { shouldPoll -> shouldPoll }
        dayInfos.update { orders ->
            if (orders.isFailure) {
                OrdersHistory.NoData
            } else {
                orders
            }
        }
        while (true) {
            val days = fetchOrdersHistory(dateRange)
            dayInfos.value = days
            // After a failure it waits 5 seconds and stops if cancelled; on success it returns,
            // otherwise it waits for the polling conditions again.
            if (days.isFailure) {
                delay(5.seconds)
            }
            if (!coroutineContext.isActive || !days.isFailure) {
                return
            }

            shouldBePolling().first { shouldPoll -> shouldPoll }
            dayInfos.update { orders ->
                if (orders.isFailure) {
                    OrdersHistory.NoData
                } else {
                    orders
                }
            }
        }
    }

    /**
     * Fetches every POLLING_DELAY until cancelled, which collectLatest does when the polling
     * conditions change.
     */
    private suspend fun poll(dateRange: ClosedRange<LocalDate>) {
        while (coroutineContext.isActive) {
            dayInfos.update { orders ->
                if (orders.isFailure) {
                    OrdersHistory.NoData
                } else {
                    orders
                }
            }
            // This local shadows the property, hence this.dayInfos below.
            val dayInfos = fetchOrdersHistory(dateRange)
            // A failed fetch keeps an already shown success, so a passing error does not wipe the
            // list; Data followed by Error stays Data.
            this.dayInfos.update { orders ->
                if (orders.isSuccess && dayInfos.isFailure) {
                    orders
                } else {
                    dayInfos
                }
            }
            delay(POLLING_DELAY)
            if (!coroutineContext.isActive) {
                return
            }

            this.dayInfos.update { orders ->
                if (orders.isFailure) {
                    OrdersHistory.NoData
                } else {
                    orders
                }
            }
        }
    }

    /**
     * True only while userId is non-null, isOnline is true and the process is in the foreground;
     * combine emits nothing until every source has emitted, and repeated values are dropped.
     */
    private fun shouldBePolling(): Flow<Boolean> {
        return combine(
            userIdRepository.userId.map { it != null },
            onlineChecker.isOnline,
        ) { isAuthorized, isOnline -> isAuthorized and isOnline }
            .combine(processStateProvider.isForeground) { shouldPoll, isForeground ->
                shouldPoll and isForeground
            }.distinctUntilChanged()
    }

    private suspend fun fetchOrdersHistory(dateRange: ClosedRange<LocalDate>): OrdersHistory {
        // Without a signed-in user the result is Error and no request is made.
        val userId = userIdRepository.userIdOrNull() ?: return OrdersHistory.Error
        return try {
            // Both requests run concurrently in the controller's scope rather than the caller's,
            // so a failure reaches this code through await and is caught below instead of
            // cancelling the refresh job.
            val citiesAsync = scope.async { citiesRepository.getCachedOrFetch() }
            val deliveriesByShiftsAsync = scope.async {
                ordersHistoryApi.deliveriesByShift(userId, dateRange.start, dateRange.endInclusive)
            }

            val citiesById = citiesAsync.await().associateBy { it.id }
            val dayInfos = deliveriesByShiftsAsync.await().toDayInfoByLocalDate(dateRange, citiesById)
            // If the user changed during the requests, the result is discarded as NoData, so one
            // user's history is never published for another.
            if (userId != userIdRepository.userIdOrNull()) {
                OrdersHistory.NoData
            } else {
                OrdersHistory.Data(dayInfos)
            }
        } catch (e: Throwable) {
            // Rethrows if this coroutine was cancelled, so cancellation ends the refresh instead
            // of being published as Error.
            coroutineContext.ensureActive()
            // Only runtime exceptions other than HTTP errors go to Crashlytics; every caught
            // failure becomes Error.
            if (e is RuntimeException && e !is HttpException) {
                Firebase.crashlytics.recordException(e)
            }
            OrdersHistory.Error
        }
    }

    private val ordersHistoryApi
        get() = apiFactory.api(OrdersHistoryApiService::class.java)
}
