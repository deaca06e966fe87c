/*
 * Keeps the courier's shift list in a state flow and derives which shift is current and which is
 * next. On creation it seeds the list from the data store, stores every later non-null list back,
 * and polls the server every ten seconds while a user id is present. Shift actions read the
 * current shift, send their request in the controller's own scope, then reload the list on
 * success, with a mutex serializing reloads.
 */
package com.melnolio.delivery.shifts.services

import com.melnolio.delivery.data.UserIdRepository
import com.melnolio.delivery.data.requireUserId
import com.melnolio.delivery.data.userIdOrNull
import com.melnolio.delivery.network.ApiService
import com.melnolio.delivery.network.toApiResult
import com.melnolio.delivery.shifts.data.ShiftsDataStore
import com.melnolio.delivery.shifts.models.Shift
import com.melnolio.delivery.shifts.models.fromDto
import com.melnolio.delivery.util.flow.mapStateInEvery
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.joda.time.DateTime
import org.joda.time.Instant
import org.joda.time.format.ISODateTimeFormat

interface ShiftsController {

    suspend fun forceRefresh()
    suspend fun closeShift()
    suspend fun startNextShift()

    suspend fun startShiftBreak()
    suspend fun finishShiftBreak()

    val shifts: MutableStateFlow<List<Shift>?>
    val shiftsInfo: StateFlow<ShiftsInfo?>
}

internal val ShiftsController.currentShift: Shift?
    get() = shiftsInfo.value?.currentShift

internal fun ShiftsController(
    apiServiceFactory: ApiService.Factory,
    userIdRepository: UserIdRepository,
    dataStore: ShiftsDataStore
): ShiftsController = object : ShiftsController {

    // SupervisorJob keeps one failed child from cancelling the polling and persisting coroutines.
    private val scope = CoroutineScope(SupervisorJob())
    override val shifts = MutableStateFlow<List<Shift>?>(null)

    // Eagerly starts mapping at once. Each ShiftsInfo is built with Instant.now() at mapping time;
    // a null list maps to null, while an empty list maps to ShiftsInfo(null, null).
    override val shiftsInfo = shifts
        .mapStateInEvery(
            scope,
            SharingStarted.Eagerly,
            1.seconds
        ) { shifts -> shifts?.let { ShiftsInfo(it, Instant.now()) } }

    private val mutex = Mutex()

    init {
        scope.launch {
            val storedShifts = dataStore.get()
            // Keeps a list already set by a quick first refresh instead of overwriting it with
            // stored data.
            shifts.update { current -> current ?: storedShifts }
        }
        scope.launch {
            shifts
                .filterNotNull()
                .collect(dataStore::set)
        }
        scope.launch {
            // collectLatest cancels the running poll loop whenever the user id changes. A null or
            // empty id empties the list, which the collector above then stores.
            userIdRepository.userId.collectLatest { userId ->
                if (userId.isNullOrEmpty()) {
                    shifts.value = emptyList()
                } else {
                    // Poll shifts every 10 seconds while a user is signed in
                    while (currentCoroutineContext().isActive) {
                        refreshShifts()
                        delay(10.seconds)
                    }
                }
            }
        }
    }

    private suspend fun fetchShifts(courierId: String): List<Shift> {
        val formatter = ISODateTimeFormat.dateTimeNoMillis()
        val now = DateTime.now()
        // With now at 14:30 on some day D, the window runs from 00:00 on D-3 to 14:30 on D+7, both
        // in the default zone and formatted without milliseconds.
        val from = now.minusDays(3).withTimeAtStartOfDay().toString(formatter)
        val to = now.plusDays(7).toString(formatter)
        return getApiService()
            .shifts(courierId, from, to)
            .map { dto -> dto.fromDto() }
            .sortedBy { shift -> shift.startAt }
    }

    private suspend fun refreshShifts() {
        mutex.withLock {
            val id = userIdRepository.userIdOrNull() ?: return
            try {
                val shifts = fetchShifts(id)
                // Drops the result if the user changed during the fetch, so one user's shifts
                // never replace another's.
                if (userIdRepository.userIdOrNull() == id) {
                    this.shifts.value = shifts
                }
            } catch (cause: Throwable) {
                // Fetch errors are ignored unless the coroutine was cancelled
                currentCoroutineContext().ensureActive()
            }
        }
    }

    override suspend fun forceRefresh() {
        // Runs in the controller's scope, so cancelling the caller stops only the wait, not the
        // refresh itself.
        scope.async { refreshShifts() }.await()
    }

    override suspend fun startNextShift() {
        // Both lookups happen before any request; with no current shift, requireCurrentShift
        // throws IllegalArgumentException with the message no current shift.
        val courierId = requireCourierId()
        val shift = requireCurrentShift()
        scope.async {
            getApiService()
                .startShift(shift.id, courierId)
                .toApiResult()
                .onSuccess { refreshShifts() }
        }.await().getOrThrow()
    }

    override suspend fun closeShift() {
        val shift = requireCurrentShift()
        scope.async {
            getApiService()
                .closeShift(shift.id)
                .toApiResult()
                .onSuccess { refreshShifts() }
        }.await().getOrThrow()
    }

    override suspend fun startShiftBreak() {
        val courierId = requireCourierId()
        val shift = requireCurrentShift()
        scope.async {
            getApiService()
                .pauseShift(shift.id, courierId)
                .toApiResult()
                .onSuccess { refreshShifts() }
        }.await().getOrThrow()
    }

    override suspend fun finishShiftBreak() {
        // Ending a break sends the same to_work request as starting a shift.
        startNextShift()
    }

    private fun requireCourierId(): String =
        userIdRepository.requireUserId()

    private fun requireCurrentShift(): Shift =
        requireNotNull(currentShift) { "no current shift" }

    private fun getApiService(): ShiftsApiService =
        apiServiceFactory.create(ShiftsApiService::class)
}

internal fun ShiftsInfo(
    shifts: List<Shift>,
    now: Instant
): ShiftsInfo {
    if (shifts.isEmpty()) {
        return ShiftsInfo(null, null)
    }
    val current = shifts.firstOrNull { shift ->
        shift.startAt <= now && now <= shift.endAt && !shift.isFinished
    }
    val next = shifts.firstOrNull { shift ->
        shift.startAt > now
    }
    return ShiftsInfo(
        (current ?: findPreviousShift(shifts, now))?.let { shift ->
            ShiftInfo(shift, now)
        },
        next?.let { shift -> ShiftInfo(shift, now) }
    )
}

// Falls back to the last ended shift that is still working or resting
private fun findPreviousShift(shifts: List<Shift>, now: Instant): Shift? {
    // With shifts ending at 10:00 and 12:00 and now at 13:00, only the 12:00 shift is considered;
    // if it is finished or neither working nor resting, the result is null.
    return shifts
        .lastOrNull { shift -> shift.endAt <= now }
        ?.takeIf { shift -> !shift.isFinished && (shift.isWorking() || shift.isResting()) }
}

private fun ShiftInfo(shift: Shift, now: Instant): ShiftInfo {
    return ShiftInfo(
        shift,
        shift.startAt > now,
        shift.endAt < now,
        shift.isTimeToStart(now)
    )
}
