/*
 * Checks the order rules without the UI, under Robolectric: how StreamCreator turns a list of
 * orders into step objects, which additional services become step attributes, how CourierState is
 * derived from shift info and orders, and how the offline queue repository keeps arrival and
 * delivery data in Room. Orders and shifts come from the `order` and `shift` helpers, which fill
 * the DTOs with fixed values and convert them with `fromDto`. Only the offline-queue test starts
 * Koin against the fake backend. `tearDown` stops Koin and shuts the backend down after every
 * test.
 */
package com.melnolio.delivery.orders

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import backend.CourierBackend
import com.melnolio.delivery.model.LocationDto
import com.melnolio.delivery.network.HealthStatusObserver
import com.melnolio.delivery.orders.data.OfflineOrderDatabase
import com.melnolio.delivery.orders.data.OfflineOrdersRepository.SyncResult
import com.melnolio.delivery.orders.data.OfflineOrdersRepositoryImpl
import com.melnolio.delivery.orders.models.AdditionalService
import com.melnolio.delivery.orders.models.CodeConfirmation
import com.melnolio.delivery.orders.models.MerchantPlaceDto
import com.melnolio.delivery.orders.models.OrderAttributesDto
import com.melnolio.delivery.orders.models.OrderCustomerDto
import com.melnolio.delivery.orders.models.OrderDeliveryDto
import com.melnolio.delivery.orders.models.OrderDetails
import com.melnolio.delivery.orders.models.OrderDetailsDto
import com.melnolio.delivery.orders.models.OrderAdditionalService
import com.melnolio.delivery.orders.models.OrderMerchantDto
import com.melnolio.delivery.orders.models.OrderStatus
import com.melnolio.delivery.orders.models.fromDto
import com.melnolio.delivery.orders.models.steps.AcceptOrderStep
import com.melnolio.delivery.orders.models.steps.AtCustomerStep
import com.melnolio.delivery.orders.models.steps.Attribute
import com.melnolio.delivery.orders.models.steps.DeliverRefundStep
import com.melnolio.delivery.orders.models.steps.GoingToCustomerStep
import com.melnolio.delivery.orders.models.steps.GoingToPickupPointStep
import com.melnolio.delivery.orders.models.steps.ReceiveOrderStep
import com.melnolio.delivery.orders.services.StreamCreator
import com.melnolio.delivery.shifts.models.ShiftDto
import com.melnolio.delivery.shifts.models.fromDto
import com.melnolio.delivery.shifts.presentation.ShiftState
import com.melnolio.delivery.shifts.services.ShiftsInfo
import com.melnolio.delivery.shifts.startSignedIn
import com.melnolio.delivery.ui.order.CourierState
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.Instant
import org.joda.time.format.ISODateTimeFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The test uses the plain Application class rather than the app's own, so no app startup code runs
 * and each test builds only what it needs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OrdersRulesTest {

    /**
     * JUnit creates a new test instance for each test method, so every test gets its own fake
     * backend, which `tearDown` shuts down.
     */
    private val backend = CourierBackend()

    @After
    fun tearDown() {
        // Starting a global Koin context while another is still running fails, so the context
        // started by `startSignedIn` must be stopped before the next test.
        stopKoin()
        backend.shutdown()
    }

    /**
     * One timestamp is shared by every date field of the orders, and shift windows are placed
     * relative to it.
     */
    private val time = DateTime.now()

    /**
     * Only the id, status and place vary between orders; the order number becomes "N-<id>" and the
     * short-code attribute "S-<id>". The DTO carries `status.value`, and `fromDto` maps it back to
     * the domain model.
     */
    private fun order(id: String, status: OrderStatus, placeId: String = "place-1"): OrderDetails = OrderDetailsDto(
        id = id, orderNum = "N-$id", groupId = null, merchant = OrderMerchantDto("m-1", "Cafe"), placeId = placeId,
        status = status.value, paymentStatus = 0, cost = null, comment = null, deliveryDeadline = null,
        searchDateTime = time, arriveRestaurantDateTime = time, pickUpDateTime = time, gaveToClientDateTime = time,
        deliveryTime = time, createdAt = time,
        delivery = OrderDeliveryDto(
            time, 0, "", null, null, "Main", "5", null, null, null, null, null,
            LocationDto(55.75, 37.61), OrderAttributesDto("S-$id"), null, null,
        ),
        products = null, suggestedTime = time, customer = OrderCustomerDto("+79000000000", null, "Ann"),
        additionalService = null, place = MerchantPlaceDto(LocationDto(55.75, 37.62), " Tverskaya 1 ", "Cafe", placeId, null),
        problemCode = 0, settings = emptyList(), distance = null, clientConfirmationCode = null,
    ).fromDto()

    @Test
    fun deliveryPhaseStepsAreActivatedAndBlockedTogether() {
        // There are two orders on the way to customers and one return.
        val onTheWay = StreamCreator.create(listOf(
            order("t1", OrderStatus.COURIER_TAKEN),
            order("t2", OrderStatus.COURIER_TAKEN),
            order("r1", OrderStatus.COURIER_RETURN),
        ))
        // Destructuring throws if there are fewer than two GoingToCustomerStep items. The first
        // one is active and can't be activated again; the second is inactive but may be activated,
        // so only one delivery is in progress at a time.
        val (first, second) = onTheWay.filterIsInstance<GoingToCustomerStep>()
        assertTrue(first.base.isActive && !first.base.stepActivationAllowed)
        assertTrue(!second.base.isActive && second.base.stepActivationAllowed)
        // `single` also checks that the return order yields exactly one DeliverRefundStep; that
        // step is blocked while deliveries are pending.
        assertTrue(onTheWay.single { it is DeliverRefundStep }.base.blocked)

        // Once one order is at the customer, its AtCustomerStep comes first and is active, and the
        // taken order's travel step is blocked.
        val atCustomer = StreamCreator.create(listOf(
            order("t1", OrderStatus.COURIER_TAKEN),
            order("d1", OrderStatus.COURIER_ARRIVED_DELIVERY),
        ))
        assertTrue(atCustomer[0] is AtCustomerStep && atCustomer[0].base.isActive)
        assertTrue(atCustomer.single { it is GoingToCustomerStep }.base.blocked)

        // While another order is at the merchant, the taken order is also shown as a
        // ReceiveOrderStep, and it is already completed.
        val collecting = StreamCreator.create(listOf(
            order("t1", OrderStatus.COURIER_TAKEN),
            order("m1", OrderStatus.COURIER_ARRIVED_MERCHANT),
        ))
        assertTrue(collecting.all { it is ReceiveOrderStep })
        assertTrue(collecting.single { it.base.delivery.main.id == "t1" }.base.completed)
    }

    @Test
    fun onlyRealAdditionalServicesBecomeStepAttributes() {
        val services = listOf(
            OrderAdditionalService("s1", AdditionalService.leave_at_the_door, "Leave at the door"),
            OrderAdditionalService("s2", AdditionalService.NONE, "None"),
        )
        // `copy` replaces the helper's null services with the list, and the first step of the
        // stream carries them.
        val step = StreamCreator.create(listOf(order("t1", OrderStatus.COURIER_TAKEN).copy(additionalService = services))).first()
        // The NONE service is dropped. The kept service becomes an attribute keyed by its enum
        // name, with its title.
        assertEquals(listOf(Attribute("leave_at_the_door", "Leave at the door")), step.base.attributes)
    }

    /**
     * The shift window is written as ISO text without milliseconds, as the backend sends it,
     * before `fromDto` parses it.
     */
    private fun shift(status: String, from: DateTime, to: DateTime) = ShiftDto(
        "shift-1", status, null, true, true, false, null, 1,
        from.toString(ISODateTimeFormat.dateTimeNoMillis()), to.toString(ISODateTimeFormat.dateTimeNoMillis()),
    ).fromDto()

    @Test
    fun courierStateFollowsShiftAndOrders() {
        // ShiftsInfo judges the status of every shift against this instant.
        val now = Instant.now()
        val working = ShiftsInfo(listOf(shift("WORKING", time.minusHours(1), time.plusHours(7))), now)
        val resting = ShiftsInfo(listOf(shift("RESTING", time.minusHours(1), time.plusHours(7))), now)
        val notStarted = ShiftsInfo(listOf(shift("NEW", time.minusHours(1), time.plusHours(7))), now)
        // This shift's window ended an hour ago, but its status still says WORKING.
        val overdue = ShiftsInfo(listOf(shift("WORKING", time.minusHours(9), time.minusHours(1))), now)
        val assigned = listOf(order("a1", OrderStatus.COURIER_ASSIGNED))
        val taken = listOf(order("t1", OrderStatus.COURIER_TAKEN))

        // Orders that are not loaded yet (null) give Initializing, even on a working shift.
        assertEquals(CourierState.Initializing, CourierState(working, null))
        // With no shift and no orders, the state is Idle with no shift.
        assertEquals(CourierState.Idle(null), CourierState(ShiftsInfo(emptyList(), now), emptyList()))
        // A shift that hasn't started keeps the courier Idle and carries that shift, even with an
        // assigned order.
        assertEquals(CourierState.Idle(notStarted.current), CourierState(notStarted, assigned))
        // A delivered order does not count as active, so the shift state shows through.
        assertEquals(CourierState.OnShift(ShiftState.WORKING), CourierState(working, listOf(order("x", OrderStatus.DELIVERED))))
        assertEquals(CourierState.OnDelivery, CourierState(working, assigned))
        // While resting, an assigned order leaves the rest state in place (OnShift RESTING). A
        // taken order on the next line overrides it (OnDelivery).
        assertEquals(CourierState.OnShift(ShiftState.RESTING), CourierState(resting, assigned))
        assertEquals(CourierState.OnDelivery, CourierState(resting, taken))
        // A window that has passed with no orders asks the courier to close the shift.
        assertEquals(CourierState.OnShift(ShiftState.TIME_TO_CLOSE_SHIFT), CourierState(overdue, emptyList()))
    }

    @Test
    fun offlineQueueIsKeptInRoomUntilTheBackendTakesIt() = runBlocking {
        val koin = startSignedIn(backend)
        // The in-memory database holds nothing from earlier runs. Main-thread queries are allowed
        // because `runBlocking` runs the DAO calls on the test thread.
        val database = Room.inMemoryDatabaseBuilder(koin.get<android.content.Context>(), OfflineOrderDatabase::class.java)
            .allowMainThreadQueries().build()
        // The repository is built directly from the in-memory database, so the test can read its
        // rows.
        val repository = OfflineOrdersRepositoryImpl(database, koin.get(), koin.get<HealthStatusObserver>())
        // An empty queue reports NOTHING_TO_SYNC, not success.
        assertEquals(SyncResult.NOTHING_TO_SYNC, repository.syncWithRemote())

        val at = Instant.now()
        // Both orders get the same arrival instant; only o1 is then marked delivered, 60 s later,
        // with a confirmation code.
        repository.saveArrivedTime(setOf("o1", "o2"), at)
        repository.saveDeliveryInfo(setOf("o1"), at.plus(60_000), CodeConfirmation("1234", 1, 5.seconds))
        // Rows are keyed by order id, so both saves for o1 must land in a single row; `getValue`
        // throws if a row is missing.
        val rows = database.offlineOrderDao().getAll().associateBy { it.orderId }
        // Instants are stored as epoch milliseconds: o1 is delivered at `at.millis + 60_000`.
        assertEquals(at.millis, rows.getValue("o1").arrivedTime)
        assertEquals(at.millis + 60_000, rows.getValue("o1").deliveredTime)
        assertNotNull(rows.getValue("o1").deliveryConfirmation)
        // An order that has only arrived keeps a null delivered time.
        assertEquals(null, rows.getValue("o2").deliveredTime)
        assertFalse(repository.isEmpty())

        // The backend knows no such orders, so every request is rejected and the queue stays for
        // the next sync.
        assertEquals(SyncResult.FAILURE, repository.syncWithRemote())
        // The rows are compared as sets, so the check does not depend on the order `getAll`
        // returns. Every row must come back unchanged after the failed sync.
        assertEquals(rows.values.toSet(), database.offlineOrderDao().getAll().toSet())
        database.close()
    }
}
