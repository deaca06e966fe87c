// The orders part of the local courier backend stand-in (CourierBackend.kt), which is not part of this
// project: an in-memory state machine that moves each order through the statuses the app knows
// (orders.models.OrderStatus) from the requests of its OrdersApiService. The backend's dispatcher and
// support are outside calls on this object: assign() gives an order to a courier, startReturn() turns it
// into a return, updateMerchantComment() is the merchant editing the comment. Nothing is persisted.
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.SecureRandom
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.MultipartReader
import okio.Buffer

class Orders(private val backend: CourierBackend) {

    companion object {
        // Statuses (orders.models.OrderStatus).
        const val COURIER_ASSIGNED = 104
        const val COURIER_APPROVED = 201
        const val COURIER_ARRIVED_MERCHANT = 203
        const val COURIER_TAKEN = 204
        const val COURIER_ARRIVED_DELIVERY = 205
        const val TAKE_PAYMENT = 210
        const val WAITING_RESPONSE = 299
        const val DELIVERED = 301
        const val ORDER_RETURN = 401
        const val COURIER_RETURN = 402
        const val COURIER_RETURN_DONE = 403
        const val CANCELLED = 501
        private val TERMINAL = setOf(DELIVERED, COURIER_RETURN_DONE, CANCELLED, 601)

        // Payment (orders.models.PaymentStatus / PaymentType).
        const val NOT_PAYED = 1
        const val PAYED = 3
        const val CASH = 1
        const val ONLINE = 4

        // Problem codes (orders.models.ProblemCode) that change the order's course.
        const val CUSTOMER_NOT_RESPONDING = 6
        const val CUSTOMER_REFUSED = 7
        const val TERMINAL_PAYMENT = 10
        const val NO_CHANGE = 12

        // Confirmation actions (orders.models.ConfirmationAction.Action) and the statuses they are asked at.
        const val SCAN_QR = "scan_qr"
        const val ORDER_PHOTO = "order_photo"
        const val CONFIRMATION_CODE = "confirmation_code"
        const val OTP_CONFIRMATION = "otp_confirmation"
        const val ACCEPTED = "COURIER_ACCEPTED_ORDER"
        const val ARRIVED_RESTAURANT = "COURIER_ARRIVED_RESTAURANT"
        const val RECEIVED = "COURIER_RECEIVED_ORDER"
        const val ARRIVED_DELIVERY = "COURIER_ARRIVED_DELIVERY_ADDRESS"
        const val REFUND = "ORDER_REFUND"

        /** How long a courier has to accept an assigned order. */
        val ACCEPT_WINDOW: Duration = Duration.ofMinutes(2)
    }

    class Place(val id: String, val name: String, val address: String, val latitude: Double, val longitude: Double)

    class Order(
        val id: String,
        val number: String,
        val shortCode: String,
        val courierId: String,
        val place: Place,
        val merchantName: String,
        val customerName: String,
        val customerPhone: String,
        val street: String,
        val houseNumber: String,
        val latitude: Double,
        val longitude: Double,
        val paymentMethod: Int,
        val cost: Double,
        /** Actions the courier must do to leave a status, by the app's StatusActions key. */
        val actions: Map<String, List<String>>,
        /** What the place's QR code reads, the merchant's, the customer's and the refund code. */
        val qrCode: String,
        val merchantCode: String,
        val clientCode: String,
        val refundCode: String,
        val assignedAt: Instant,
        @Volatile var status: Int = COURIER_ASSIGNED,
        @Volatile var paymentStatus: Int = NOT_PAYED,
        @Volatile var problemCode: Int = 0,
        @Volatile var merchantComment: String? = null,
        @Volatile var ordering: Int = 0,
        @Volatile var arrivedAt: String? = null,
        @Volatile var paymentStartedAt: String? = null,
        @Volatile var deliveredAt: String? = null,
        @Volatile var deliveryAttempts: Int? = null,
    ) {
        val problems: MutableList<Int> = CopyOnWriteArrayList()
        val history: MutableList<Int> = CopyOnWriteArrayList()
    }

    class Photo(val orderId: String, val kind: String, val time: String?, val bytes: ByteArray)

    val orders: MutableMap<String, Order> = ConcurrentHashMap()
    val photos: MutableList<Photo> = CopyOnWriteArrayList()

    private val gson = Gson()
    private val random = SecureRandom()
    private val numbers = AtomicInteger(1000)
    private val places = listOf(
        Place("7c1d0b8e-0d55-4c31-9d33-2f3f6e1b5a10", "Pizza Point", "Tverskaya st, 7", 55.7601, 37.6090),
        Place("a4f4e9a2-1b2e-4d8e-8a83-5e2f0c4c7b21", "Sushi Bar", "Arbat st, 12", 55.7494, 37.5910),
    )

    /**
     * What the dispatcher does: gives a new order to the courier, who must accept it within
     * [ACCEPT_WINDOW]. [actions] lists what the app must ask for to leave a status (see the keys above).
     */
    fun assign(
        courierId: String,
        paid: Boolean = false,
        actions: Map<String, List<String>> = emptyMap(),
        place: Place = places[0],
    ): Order {
        val number = numbers.incrementAndGet()
        val order = Order(
            id = UUID.randomUUID().toString(), number = number.toString(), shortCode = "A-$number",
            courierId = courierId, place = place, merchantName = "Melnolio Foods",
            customerName = "Anna", customerPhone = "+7900555${number % 10000}".padEnd(12, '0'),
            street = "Lenina st", houseNumber = "${number % 100}", latitude = 55.7512, longitude = 37.6184,
            paymentMethod = if (paid) ONLINE else CASH, cost = 1250.0, actions = actions,
            qrCode = "place:${place.id}", merchantCode = digits(6), clientCode = digits(6), refundCode = digits(6),
            assignedAt = Instant.now(), paymentStatus = if (paid) PAYED else NOT_PAYED,
            ordering = number,
        )
        orders[order.id] = order
        return order
    }

    /** What support does after a refusal: the order goes back to its place. */
    fun startReturn(orderId: String) = move(orders.getValue(orderId), ORDER_RETURN)

    /** What the merchant does: a new comment for the courier. */
    fun updateMerchantComment(orderId: String, comment: String) {
        orders.getValue(orderId).merchantComment = comment
    }

    /** Answers the orders paths, or null when [path] is none of them. */
    internal fun serve(method: String, path: String, courierId: String, contentType: String?, body: ByteArray): Pair<Int, String>? {
        Regex("/api/v1/orders/courier/([^/]+)/group/").matchEntire(path)?.let {
            if (method != "GET") return error(405, "METHOD_NOT_ALLOWED", "Method not allowed")
            if (it.groupValues[1] != courierId) return error(403, "NOT_ALLOWED", "Not your orders")
            expireOffers()
            val group = orders.values.filter { o -> o.courierId == courierId && o.status !in TERMINAL }.sortedBy { o -> o.ordering }
            // The app reads an empty answer (204) as "no orders".
            return if (group.isEmpty()) 204 to "" else 200 to gson.toJson(group.map(::json))
        }
        val match = Regex("/api/v1/orders/([^/]+)/([a-z_]+)/").matchEntire(path) ?: return null
        if (method != "POST") return error(405, "METHOD_NOT_ALLOWED", "Method not allowed")
        val order = orders[match.groupValues[1]] ?: return error(404, "NOT_FOUND", "No such order")
        if (order.courierId != courierId) return error(403, "NOT_ALLOWED", "Not your order")
        val json = runCatching { JsonParser.parseString(String(body)).asJsonObject }.getOrNull() ?: JsonObject()
        return when (match.groupValues[2]) {
            "courier_accept_order" -> accept(order)
            "courier_arrive_restaurant" -> step(order, COURIER_APPROVED, COURIER_ARRIVED_MERCHANT) {
                if (SCAN_QR in order.actions[ACCEPTED].orEmpty() && json.string("qr_code") != order.qrCode) {
                    error(400, "WRONG_QR_CODE", "This QR code is not of the order's pickup point")
                } else null
            }
            "courier_receive_order" -> step(order, COURIER_ARRIVED_MERCHANT, COURIER_TAKEN) {
                codeCheck(order, ARRIVED_RESTAURANT, json.string("merchant_confirmation_code"), order.merchantCode, "WRONG_MERCHANT_CONFIRMATION_CODE")
            }
            "change_ordered" -> if (order.status != COURIER_TAKEN) wrongStatus(order) else {
                order.ordering = (orders.values.filter { it.courierId == courierId }.minOf { it.ordering }) - 1
                200 to ""
            }
            "courier_arrive_delivery_address" -> step(order, COURIER_TAKEN, COURIER_ARRIVED_DELIVERY) {
                order.arrivedAt = json.string("actual_datetime") ?: now(); null
            }
            "start_payment_process" -> when {
                order.paymentStatus == PAYED -> error(400, "ALREADY_PAID", "The order is paid")
                else -> step(order, setOf(COURIER_ARRIVED_DELIVERY, WAITING_RESPONSE), TAKE_PAYMENT) {
                    order.paymentStartedAt = json.string("actual_datetime") ?: now(); null
                }
            }
            "delivered" -> deliver(order, json)
            "problem" -> problem(order, json)
            "courier_accept_refund" -> step(order, ORDER_RETURN, COURIER_RETURN) { null }
            "courier_delivered_refund" -> step(order, COURIER_RETURN, COURIER_RETURN_DONE) {
                codeCheck(order, REFUND, json.string("order_refund_confirmation_code"), order.refundCode, "WRONG_ORDER_REFUND_CONFIRMATION_CODE")
            }
            "courier_receive_order_photo" -> photo(order, "received", setOf(COURIER_TAKEN), contentType, body)
            "courier_delivery_order_photo" -> photo(order, "arrived", setOf(COURIER_ARRIVED_DELIVERY, TAKE_PAYMENT, WAITING_RESPONSE, DELIVERED), contentType, body)
            "order_refund_photo" -> photo(order, "refund", setOf(COURIER_RETURN, COURIER_RETURN_DONE), contentType, body)
            else -> error(404, "NOT_FOUND", "No such endpoint")
        }
    }

    private fun accept(order: Order): Pair<Int, String> {
        if (order.status != COURIER_ASSIGNED) return wrongStatus(order)
        if (Instant.now().isAfter(order.assignedAt + ACCEPT_WINDOW)) {
            expireOffers()
            return error(400, "ACCEPT_TIME_EXPIRED", "The time to accept the order is over")
        }
        move(order, COURIER_APPROVED)
        return 200 to ""
    }

    private fun deliver(order: Order, json: JsonObject): Pair<Int, String> {
        if (order.status !in setOf(COURIER_ARRIVED_DELIVERY, TAKE_PAYMENT, WAITING_RESPONSE)) return wrongStatus(order)
        // Paid online beforehand, or the courier has taken the payment (the payment step).
        if (order.paymentStatus != PAYED && order.status != TAKE_PAYMENT && order.problemCode !in setOf(TERMINAL_PAYMENT, NO_CHANGE)) {
            return error(400, "NOT_PAID", "The order is not paid")
        }
        codeCheck(order, ARRIVED_DELIVERY, json.string("client_confirmation_code"), order.clientCode, "WRONG_CLIENT_CONFIRMATION_CODE")
            ?.let { return it }
        order.deliveryAttempts = json.get("attempts_number")?.takeIf { it.isJsonPrimitive }?.asInt
        order.deliveredAt = json.string("actual_datetime") ?: now()
        order.paymentStatus = PAYED
        move(order, DELIVERED)
        // The delivery joins the courier's history (deliveries_by_shift) under the shift in work.
        backend.shifts.values.firstOrNull { it.courierId == order.courierId && it.status == CourierBackend.SHIFT_WORKING }
            ?.deliveries?.add(CourierBackend.Delivery(order.id, DELIVERED, order.shortCode, order.street, order.houseNumber,
                null, order.place.id, order.place.name, OffsetDateTime.now(ZoneOffset.UTC), 150L))
        return 200 to ""
    }

    private fun problem(order: Order, json: JsonObject): Pair<Int, String> {
        val code = json.get("problem_code")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt
        if (code == null || code !in 1..14) return error(400, "INVALID_PROBLEM_CODE", "Unknown problem code", listOf("problem_code"))
        if (order.status in TERMINAL) return wrongStatus(order)
        order.problems += code
        // Problems at the customer wait for support (or the customer); the others are for support to solve.
        val atCustomer = order.status in setOf(COURIER_ARRIVED_DELIVERY, TAKE_PAYMENT, WAITING_RESPONSE)
        if (atCustomer && code in setOf(CUSTOMER_NOT_RESPONDING, CUSTOMER_REFUSED, TERMINAL_PAYMENT, NO_CHANGE)) {
            order.problemCode = code
            move(order, WAITING_RESPONSE)
        }
        return 200 to ""
    }

    private fun photo(order: Order, kind: String, statuses: Set<Int>, contentType: String?, body: ByteArray): Pair<Int, String> {
        if (order.status !in statuses) return wrongStatus(order)
        val boundary = contentType?.split(';')?.map { it.trim() }?.firstOrNull { it.startsWith("boundary=") }
            ?.removePrefix("boundary=")?.trim('"') ?: return error(400, "BAD_REQUEST", "multipart/form-data is required")
        var time: String? = null
        MultipartReader(Buffer().write(body), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                if ("name=\"actual_datetime\"" in disposition) time = part.body.readUtf8()
                if ("name=\"photo\"" in disposition) {
                    val bytes = part.body.readByteArray()
                    if (bytes.isEmpty()) return error(400, "EMPTY_FILE", "The file is empty", listOf("photo"))
                    photos += Photo(order.id, kind, time, bytes)
                    return 201 to ""
                }
            }
        }
        return error(400, "REQUIRED", "The photo part is required", listOf("photo"))
    }

    private inline fun step(order: Order, from: Int, to: Int, check: () -> Pair<Int, String>?) = step(order, setOf(from), to, check)

    private inline fun step(order: Order, from: Set<Int>, to: Int, check: () -> Pair<Int, String>?): Pair<Int, String> {
        if (order.status !in from) return wrongStatus(order)
        check()?.let { return it }
        move(order, to)
        return 200 to ""
    }

    /** The code is checked only where the order's settings ask the app for it at [statusKey]. */
    private fun codeCheck(order: Order, statusKey: String, given: String?, expected: String, type: String): Pair<Int, String>? {
        val asked = order.actions[statusKey].orEmpty().any { it == CONFIRMATION_CODE || it == OTP_CONFIRMATION }
        return if (asked && given != expected) error(400, type, "Wrong code", listOf("code")) else null
    }

    private fun move(order: Order, status: Int) {
        order.history += order.status
        order.status = status
    }

    /** Offers not accepted in time go back to the dispatcher (leave the courier). */
    private fun expireOffers() {
        val limit = Instant.now() - ACCEPT_WINDOW
        orders.values.filter { it.status == COURIER_ASSIGNED && it.assignedAt.isBefore(limit) }.forEach { orders.remove(it.id) }
    }

    private fun wrongStatus(order: Order) = error(400, "WRONG_ORDER_STATUS", "Not possible in status ${order.status}")

    private fun json(o: Order): Map<String, Any?> {
        val t = { d: Duration -> (o.assignedAt + d).toString() }
        fun actions(key: String) = mapOf("actions" to o.actions[key].orEmpty().map { mapOf("action" to it, "text" to actionText(it)) })
        return mapOf(
            "id" to o.id, "order_id" to o.number, "group_id" to null,
            "merchant" to mapOf("id" to "m-1", "name" to o.merchantName),
            "place_id" to o.place.id, "status" to o.status, "payment_status" to o.paymentStatus,
            "cost" to mapOf("cost" to o.cost, "additional_cost" to 0.0, "change_cost" to 0.0),
            "comment" to o.merchantComment,
            "courier_search_datetime" to t(ACCEPT_WINDOW),
            "courier_arrive_restaurant_datetime" to t(Duration.ofMinutes(15)),
            "courier_picking_up_order_datetime" to t(Duration.ofMinutes(20)),
            "courier_arrive_delivery_address_datetime" to t(Duration.ofMinutes(40)),
            "courier_delivery_datetime" to t(Duration.ofMinutes(45)),
            "created_at" to o.assignedAt.toString(),
            "suggested_time" to t(Duration.ofMinutes(45)),
            "order_delivery_deadline" to t(Duration.ofMinutes(60)),
            "delivery" to mapOf(
                "expected_time" to t(Duration.ofMinutes(45)), "payment_method" to o.paymentMethod,
                "consumer_data" to o.customerName, "city" to "Moscow", "street" to o.street,
                "house_number" to o.houseNumber, "location" to mapOf("latitude" to o.latitude, "longitude" to o.longitude),
                "attributes" to mapOf("short_code" to o.shortCode),
            ),
            "products" to listOf(mapOf("id" to "p-${o.number}", "order_id" to o.id, "name" to "Margherita", "quantity" to 2, "price" to 625.0, "total_price" to 1250.0)),
            "customer" to mapOf("phone" to o.customerPhone, "email" to null, "name" to o.customerName),
            "additional_services" to emptyList<Any>(),
            "place" to mapOf("id" to o.place.id, "name" to o.place.name, "address" to o.place.address,
                "location" to mapOf("latitude" to o.place.latitude, "longitude" to o.place.longitude), "comment" to null),
            "problem_code" to o.problemCode,
            "settings" to listOf(mapOf("settings_name" to "step_confirmations",
                "settings_value" to listOf(ACCEPTED, ARRIVED_RESTAURANT, RECEIVED, ARRIVED_DELIVERY, REFUND).associateWith(::actions))),
            "distance" to 1200,
            "client_confirmation_code" to o.clientCode.takeIf { OTP_CONFIRMATION in o.actions[ARRIVED_DELIVERY].orEmpty() },
        )
    }

    private fun actionText(action: String) = when (action) {
        SCAN_QR -> "Scan the QR code at the pickup point"
        ORDER_PHOTO -> "Take a photo of the order"
        CONFIRMATION_CODE -> "Enter the merchant's code"
        OTP_CONFIRMATION -> "Enter the customer's code"
        else -> action
    }

    private fun digits(n: Int) = (1..n).joinToString("") { random.nextInt(10).toString() }

    private fun now() = LocalDateTime.now(ZoneOffset.UTC).toString()

    private fun error(code: Int, type: String, message: String, fields: List<String> = emptyList()): Pair<Int, String> =
        code to gson.toJson(mapOf("errors" to listOf(mapOf("type" to type, "msg" to message, "fields" to fields))))

    private fun JsonObject.string(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString
}
