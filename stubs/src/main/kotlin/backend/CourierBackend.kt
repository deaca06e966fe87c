// A local stand-in for the courier backend, which is not part of this project: a small HTTP server
// on 127.0.0.1 with in-memory state, for the tests and for starting the app against (as a Dynamic
// backend stage http://127.0.0.1:PORT). It serves the paths of the app's Retrofit interfaces and
// answers from its state. Nothing is persisted; every instance starts from the same seed.
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.InetAddress
import java.security.SecureRandom
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import okhttp3.MultipartReader
import okio.Buffer

class CourierBackend {

    companion object {
        const val SEEDED_COURIER_ID = "5b0e7a52-3c1f-4f5e-9d2a-6f1c2b7d8e01"
        const val SEEDED_PHONE = "+79001234567"
        const val SEEDED_PASSWORD = "courier-pass-1"
        const val SEEDED_CITY_ID = 1
        const val SEEDED_SUPERVISOR_PHONE = "+79007654321"

        /** Server codes of UserStatus (com.melnolio.delivery.data.UserStatus). */
        const val STATUS_INTERVIEW_WAITING = 20
        const val STATUS_WORKING_WITH_SCHEDULE = 75

        /** Shift statuses; the app checks WORKING and RESTING. */
        const val SHIFT_NEW = "NEW"
        const val SHIFT_WORKING = "WORKING"
        const val SHIFT_RESTING = "RESTING"
        const val SHIFT_CLOSED = "CLOSED"

        /** Order status the app counts as delivered in the history. */
        const val DELIVERY_DELIVERED = 301

        // Paths of the app's AuthApi and MerchantApi (data.api).
        const val LOGIN_PATH = "/api/v1/users/login/"
        const val REFRESH_PATH = "/api/v1/users/token/refresh/"
        const val DEVICES_PATH = "/api/v1/users/devices/"
        const val CITIES_PATH = "/api/v1/merchants/cities/"
    }

    class Courier(
        val id: String,
        @Volatile var phone: String,
        @Volatile var password: String?,
        @Volatile var firstName: String,
        @Volatile var lastName: String?,
        @Volatile var cityId: Int,
        @Volatile var statusId: Int,
        @Volatile var deliveryMethodId: Int,
        @Volatile var language: String? = null,
    )

    class City(
        val id: Int,
        val name: String,
        val regionId: Int,
        val latitude: Double,
        val longitude: Double,
        val ordering: Int,
        val isDuplicate: Boolean,
        val language: String?,
        val countryCode: String?,
        val timezone: String,
        @Volatile var active: Boolean = true,
        @Volatile var supervisorPhone: String? = null,
    )

    class Token(
        val value: String,
        val refresh: Boolean,
        val courierId: String,
        val deviceId: String,
        @Volatile var expiresAt: Instant,
        @Volatile var revoked: Boolean = false,
    )

    class Registration(
        val firstName: String,
        val lastName: String,
        val cityId: Int,
        val phone: String,
        val userIdHeader: String,
        val deviceId: String,
        val registrationId: String?,
        val at: Instant,
    )

    class PushToken(val courierId: String, val deviceId: String, val token: String, val tokenType: String, val deviceType: String)

    class Receipt(val courierId: String, val notificationId: String, val at: Instant)

    class Location(val courierId: String, val latitude: Double, val longitude: Double, val at: Instant)

    class Meeting(val id: String, val courierId: String, val date: OffsetDateTime, val place: String)

    class Selfie(val courierId: String, val fileName: String?, val contentType: String?, val bytes: ByteArray)

    class Delivery(
        val id: String,
        val status: Int,
        val shortCode: String,
        val street: String?,
        val houseNumber: String?,
        val flatNumber: String?,
        val placeId: String?,
        val placeName: String?,
        val completedAt: OffsetDateTime,
        val income: Long?,
    )

    class Shift(
        val id: String,
        val courierId: String,
        @Volatile var startAt: OffsetDateTime,
        val endAt: OffsetDateTime,
        val number: Int,
        val isMain: Boolean = true,
        val type: String? = null,
        val address: String = "",
        val latitude: Double? = null,
        val longitude: Double? = null,
        val areaId: String? = null,
        val areaName: String? = null,
        @Volatile var status: String = SHIFT_NEW,
        @Volatile var isAccepted: Boolean = true,
        @Volatile var isFinished: Boolean = false,
        @Volatile var startedAt: Instant? = null,
    ) {
        val selfies: MutableList<Selfie> = CopyOnWriteArrayList()
        val deliveries: MutableList<Delivery> = CopyOnWriteArrayList()
    }

    /** Access tokens issued from now on live this long; zero or negative makes them expire at once. */
    @Volatile var accessTokenLifetime: Duration = Duration.ofMinutes(15)
    @Volatile var refreshTokenLifetime: Duration = Duration.ofDays(30)

    /** False makes the health check answer 503. */
    @Volatile var healthy: Boolean = true

    /** False closes the server's port, as a host the device cannot reach; true opens it again at the same address. */
    var reachable: Boolean = true
        set(value) {
            if (value == field) return
            field = value
            if (value) start(port) else shutdown()
        }
    private var port = 0

    val couriers: MutableMap<String, Courier> = ConcurrentHashMap()
    val cities: MutableMap<Int, City> = ConcurrentHashMap()
    val tokens: MutableMap<String, Token> = ConcurrentHashMap()
    val registrations: MutableList<Registration> = CopyOnWriteArrayList()
    /** Phone code the backend "sent" by SMS, by phone digits. */
    val phoneCodes: MutableMap<String, String> = ConcurrentHashMap()
    /** Push tokens by device id. */
    val pushTokens: MutableMap<String, PushToken> = ConcurrentHashMap()
    val receipts: MutableList<Receipt> = CopyOnWriteArrayList()
    val locations: MutableList<Location> = CopyOnWriteArrayList()
    val meetings: MutableList<Meeting> = CopyOnWriteArrayList()
    val shifts: MutableMap<String, Shift> = ConcurrentHashMap()
    /** The orders part (Orders.kt): its state and the dispatcher's calls. */
    val orders = Orders(this)

    private var server: HttpServer? = null
    private val gson: Gson = Gson()
    private val random = SecureRandom()
    private val secret = ByteArray(32).also(random::nextBytes)

    init {
        cities[SEEDED_CITY_ID] = City(
            SEEDED_CITY_ID, "Moscow", 1, 55.7558, 37.6173, 1, false, "ru", "RU", "Europe/Moscow",
            supervisorPhone = SEEDED_SUPERVISOR_PHONE,
        )
        cities[2] = City(2, "Saint Petersburg", 2, 59.9343, 30.3351, 2, false, "ru", "RU", "Europe/Moscow")
        couriers[SEEDED_COURIER_ID] = Courier(
            SEEDED_COURIER_ID, SEEDED_PHONE, SEEDED_PASSWORD, "Ivan", "Petrov", SEEDED_CITY_ID,
            STATUS_WORKING_WITH_SCHEDULE, 0,
        )
        val zone = ZoneId.of(cities.getValue(SEEDED_CITY_ID).timezone)
        val hour = OffsetDateTime.now(zone).truncatedTo(ChronoUnit.HOURS)
        addShift(Shift(UUID.randomUUID().toString(), SEEDED_COURIER_ID, hour.minusHours(1), hour.plusHours(7), 1,
            address = "Tverskaya st, 1", latitude = 55.7570, longitude = 37.6150, areaId = "1", areaName = "Center"))
        addShift(Shift(UUID.randomUUID().toString(), SEEDED_COURIER_ID, hour.plusDays(1), hour.plusDays(1).plusHours(8), 1,
            address = "Tverskaya st, 1", latitude = 55.7570, longitude = 37.6150, areaId = "1", areaName = "Center"))
    }

    /** Starts the server on a free port of 127.0.0.1 (or on [port], to come back after [shutdown]) and returns its base URL. */
    fun start(port: Int = 0): String {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        server.executor = Executors.newCachedThreadPool { Thread(it, "courier-backend").apply { isDaemon = true } }
        server.createContext("/") { exchange -> exchange.use(::serve) }
        server.start()
        this.server = server
        this.port = server.address.port
        return "http://127.0.0.1:${server.address.port}"
    }

    fun shutdown() {
        server?.stop(0)
        server = null
    }

    fun addShift(shift: Shift): Shift {
        shifts[shift.id] = shift
        return shift
    }

    /** The last code sent to this phone, or null when none is pending. */
    fun phoneCode(phone: String): String? = phoneCodes[digits(phone)]

    /** Makes every access token issued so far expired. */
    fun expireAccessTokens() {
        val past = Instant.now().minusSeconds(1)
        tokens.values.filter { !it.refresh }.forEach { it.expiresAt = past }
    }

    fun courierByPhone(phone: String): Courier? = couriers.values.firstOrNull { digits(it.phone) == digits(phone) }

    // ---- HTTP ----

    private class Request(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>, val body: ByteArray) {
        fun header(name: String): String? = headers[name.lowercase()]
    }

    private class Response(val code: Int, val body: String)

    private class Call(val request: Request, val params: List<String>, val courier: Courier?) {
        fun json(): JsonObject? = runCatching { JsonParser.parseString(String(request.body)).asJsonObject }.getOrNull()
        fun query(name: String): String? = request.query[name]
    }

    private class Route(val method: String, val path: Regex, val auth: Boolean, val handler: (Call) -> Response)

    private val routes = listOf(
        Route("GET", Regex("/api/?"), false) { health() },
        Route("POST", Regex(Regex.escape(LOGIN_PATH)), false, ::login),
        Route("POST", Regex(Regex.escape(REFRESH_PATH)), false, ::refresh),
        Route("DELETE", Regex(Regex.escape(DEVICES_PATH) + "([^/]+)/"), true, ::deleteDevice),
        Route("POST", Regex(Regex.escape(DEVICES_PATH)), true, ::registerPushToken),
        Route("POST", Regex("/api/v1/users/otp/check/"), false, ::checkPhoneCode),
        Route("POST", Regex("/api/v1/couriers/onboarding/applications/"), false, ::registerCourier),
        Route("GET", Regex("/api/v2/couriers/profile/"), true, ::profile),
        Route("PATCH", Regex("/api/v1/users/([^/]+)/"), true, ::updateLanguage),
        Route("GET", Regex("/api/v1/couriers/meetings/"), true, ::meetings),
        Route("GET", Regex(Regex.escape(CITIES_PATH)), false, ::cityList),
        Route("GET", Regex(Regex.escape(CITIES_PATH) + "(\\d+)/"), false, ::city),
        Route("GET", Regex("/api/v1/shift/supervisor/"), true, ::supervisor),
        Route("POST", Regex("/api/v1/tracking/"), true, ::location),
        Route("POST", Regex("/api/v1/notifications/([^/]+)/read/"), true, ::receipt),
        Route("GET", Regex("/api/v1/shift/([^/]+)/shifts/"), true, ::shiftList),
        Route("POST", Regex("/api/v1/shift/([^/]+)/courier/([^/]+)/to_work/"), true, ::toWork),
        Route("POST", Regex("/api/v1/shift/([^/]+)/courier/([^/]+)/to_rest/"), true, ::toRest),
        Route("POST", Regex("/api/v1/shift/courier/([^/]+)/close_shift/"), true, ::closeShift),
        Route("POST", Regex("/api/v1/shift/([^/]+)/selfie/([^/]+)/"), true, ::selfie),
        Route("GET", Regex("/api/v1/bff/orders/courier/([^/]+)/deliveries_by_shift/"), true, ::deliveriesByShift),
        Route("GET", Regex("/api/v1/orders/.+"), true, ::order),
        Route("POST", Regex("/api/v1/orders/.+"), true, ::order),
    )

    private fun serve(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val query = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
            val (name, value) = (pair.split('=', limit = 2) + "").take(2).map { URLDecoder.decode(it, Charsets.UTF_8) }
            name to value
        }
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val request = Request(exchange.requestMethod, uri.rawPath, query, headers, exchange.requestBody.readBytes())
        val response = handle(request)
        val bytes = response.body.toByteArray()
        if (bytes.isNotEmpty()) exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(response.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun handle(request: Request): Response {
        val path = request.path
        val matching = routes.filter { it.path.matches(path) }
        if (matching.isEmpty()) return error(404, "NOT_FOUND", "No such endpoint")
        val route = matching.firstOrNull { it.method == request.method }
            ?: return error(405, "METHOD_NOT_ALLOWED", "Method not allowed")
        val params = route.path.matchEntire(path)!!.groupValues.drop(1)
        val courier = if (route.auth) authorize(request) ?: return error(401, "NOT_AUTHENTICATED", "Invalid or expired token") else null
        return try {
            route.handler(Call(request, params, courier))
        } catch (e: Exception) {
            error(500, "SERVER_ERROR", e.toString())
        }
    }

    private fun authorize(request: Request): Courier? {
        val value = request.header("Authorization")?.trim()?.split(' ')?.last() ?: return null
        val token = tokens[value] ?: return null
        if (token.refresh || token.revoked || !Instant.now().isBefore(token.expiresAt)) return null
        return couriers[token.courierId]
    }

    // ---- auth ----

    private fun login(call: Call): Response {
        val json = call.json() ?: return error(400, "BAD_REQUEST", "Body must be JSON")
        val phone = json.string("phone")
        val password = json.string("password")
        val deviceId = json.string("device_id")
        if (phone.isNullOrBlank() || password.isNullOrEmpty() || deviceId.isNullOrBlank()) {
            return error(400, "REQUIRED", "phone, password and device_id are required", listOf("phone", "password", "device_id"))
        }
        val courier = courierByPhone(phone)
        if (courier == null || courier.password == null || courier.password != password) {
            return error(400, "WRONG_CREDENTIALS", "Wrong phone number or password", listOf("phone", "password"))
        }
        return ok(issueTokens(courier, deviceId))
    }

    private fun refresh(call: Call): Response {
        val json = call.json() ?: return error(400, "BAD_REQUEST", "Body must be JSON")
        val token = json.string("refresh_token")?.let(tokens::get)
        val deviceId = json.string("device_id")
        val courier = token?.let { couriers[it.courierId] }
        if (token == null || courier == null || !token.refresh || token.revoked || token.deviceId != deviceId ||
            !Instant.now().isBefore(token.expiresAt)
        ) {
            return error(401, "INVALID_REFRESH_TOKEN", "Refresh token is invalid or expired")
        }
        token.revoked = true
        return ok(issueTokens(courier, token.deviceId))
    }

    private fun deleteDevice(call: Call): Response {
        val courier = call.courier!!
        val deviceId = call.params[0]
        tokens.values.filter { it.courierId == courier.id && it.deviceId == deviceId }.forEach { it.revoked = true }
        if (pushTokens[deviceId]?.courierId == courier.id) pushTokens.remove(deviceId)
        return empty()
    }

    private fun issueTokens(courier: Courier, deviceId: String): Map<String, Any?> {
        val now = Instant.now()
        val access = newToken(courier, deviceId, false, now.plus(accessTokenLifetime))
        val refresh = newToken(courier, deviceId, true, now.plus(refreshTokenLifetime))
        return mapOf("access_token" to tokenInfo(access), "refresh_token" to tokenInfo(refresh))
    }

    private fun newToken(courier: Courier, deviceId: String, refresh: Boolean, expiresAt: Instant): Token {
        val header = mapOf("alg" to "HS256", "typ" to "JWT")
        val claims = mapOf(
            "sub" to courier.id,
            "exp" to expiresAt.epochSecond,
            "iat" to Instant.now().epochSecond,
            "jti" to UUID.randomUUID().toString(),
            "token_type" to if (refresh) "refresh" else "access",
            "device_id" to deviceId,
        )
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val unsigned = encoder.encodeToString(gson.toJson(header).toByteArray()) + "." +
            encoder.encodeToString(gson.toJson(claims).toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }
        val value = unsigned + "." + encoder.encodeToString(mac.doFinal(unsigned.toByteArray()))
        return Token(value, refresh, courier.id, deviceId, expiresAt).also { tokens[value] = it }
    }

    private fun tokenInfo(token: Token) = mapOf(
        "sub" to token.courierId,
        "exp" to token.expiresAt.truncatedTo(ChronoUnit.SECONDS).toString(),
        "token" to token.value,
    )

    // ---- registration ----

    private fun registerCourier(call: Call): Response {
        val userId = call.request.header("X-User-Id")
        val deviceId = call.request.header("X-Device-Id")
        if (userId.isNullOrBlank() || deviceId.isNullOrBlank()) {
            return error(403, "NOT_ALLOWED", "X-User-Id and X-Device-Id headers are required")
        }
        val json = call.json() ?: return error(400, "BAD_REQUEST", "Body must be JSON")
        val firstName = json.string("first_name")?.trim()
        val lastName = json.string("last_name")?.trim()
        val cityId = json.int("city_id")
        val phone = json.string("phone_number")
        val missing = listOf("first_name" to firstName, "last_name" to lastName, "phone_number" to phone)
            .filter { it.second.isNullOrBlank() }.map { it.first }
        if (missing.isNotEmpty()) return error(400, "REQUIRED", "Fill in all fields", missing)
        if (digits(phone!!).length < 10) return error(400, "INVALID_PHONE", "Invalid phone number", listOf("phone_number"))
        if (cityId == null || cities[cityId]?.active != true) return error(400, "INVALID_CITY", "Unknown city", listOf("city_id"))
        if (json.get("is_agree")?.takeIf { it.isJsonPrimitive }?.asBoolean != true) {
            return error(400, "AGREEMENT_REQUIRED", "The terms must be accepted", listOf("is_agree"))
        }
        if (courierByPhone(phone) != null) {
            return error(400, "PHONE_ALREADY_REGISTERED", "This phone number is already registered", listOf("phone_number"))
        }
        registrations += Registration(firstName!!, lastName!!, cityId, phone, userId, deviceId,
            call.request.header("X-Registration-Id"), Instant.now())
        phoneCodes[digits(phone)] = String.format("%04d", random.nextInt(10000))
        return empty(201)
    }

    private fun checkPhoneCode(call: Call): Response {
        val json = call.json() ?: return error(400, "BAD_REQUEST", "Body must be JSON")
        val phone = json.string("phone").orEmpty()
        val code = json.string("otp_code")
        val expected = phoneCodes[digits(phone)]
        val registration = registrations.lastOrNull { digits(it.phone) == digits(phone) }
        if (expected == null || registration == null || code != expected) {
            return error(400, "WRONG_OTP_CODE", "Wrong code", listOf("otp_code"))
        }
        phoneCodes.remove(digits(phone))
        val courier = courierByPhone(phone) ?: Courier(
            UUID.randomUUID().toString(), registration.phone, null, registration.firstName, registration.lastName,
            registration.cityId, STATUS_INTERVIEW_WAITING, 0,
        ).also { couriers[it.id] = it }
        return ok(issueTokens(courier, registration.deviceId))
    }

    // ---- profile ----

    private fun profile(call: Call): Response {
        val courier = call.courier!!
        return ok(mapOf(
            "user_id" to courier.id,
            "first_name" to courier.firstName,
            "last_name" to courier.lastName,
            "city_id" to courier.cityId,
            "status" to mapOf("status_id" to courier.statusId),
            "method_delivery" to mapOf("id" to courier.deliveryMethodId),
        ))
    }

    private fun updateLanguage(call: Call): Response {
        val courier = call.courier!!
        if (call.params[0] != courier.id) return error(403, "NOT_ALLOWED", "Not your profile")
        val lang = call.json()?.string("primary_language")
        if (lang.isNullOrBlank()) return error(400, "REQUIRED", "primary_language is required", listOf("primary_language"))
        courier.language = lang
        return empty()
    }

    private fun meetings(call: Call): Response {
        val courier = call.courier!!
        return ok(mapOf("items" to meetings.filter { it.courierId == courier.id }.map {
            mapOf("id" to it.id, "courier_id" to it.courierId, "appointment_date" to it.date.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME), "place" to it.place)
        }))
    }

    private fun registerPushToken(call: Call): Response {
        val courier = call.courier!!
        val json = call.json() ?: return error(400, "BAD_REQUEST", "Body must be JSON")
        val deviceId = json.string("device_id")
        val token = json.string("token")
        val type = json.string("token_type")
        if (deviceId.isNullOrBlank() || token.isNullOrBlank() || (type != "fcm" && type != "hms")) {
            return error(400, "BAD_REQUEST", "device_id, token and token_type (fcm or hms) are required", listOf("device_id", "token", "token_type"))
        }
        pushTokens[deviceId] = PushToken(courier.id, deviceId, token, type, json.string("device_type") ?: "android")
        return empty(201)
    }

    private fun receipt(call: Call): Response {
        val courier = call.courier!!
        val id = call.params[0]
        if (receipts.none { it.courierId == courier.id && it.notificationId == id }) {
            receipts += Receipt(courier.id, id, Instant.now())
        }
        return empty()
    }

    private fun location(call: Call): Response {
        val json = call.json() ?: return error(400, "BAD_REQUEST", "Body must be JSON")
        val lat = json.double("latitude")
        val lon = json.double("longitude")
        if (lat == null || lon == null || lat !in -90.0..90.0 || lon !in -180.0..180.0) {
            return error(400, "INVALID_LOCATION", "latitude and longitude are required", listOf("latitude", "longitude"))
        }
        locations += Location(call.courier!!.id, lat, lon, Instant.now())
        return empty(201)
    }

    // ---- merchant ----

    private fun cityList(call: Call): Response {
        val active = call.query("active")?.toBooleanStrictOrNull()
        return ok(cities.values.filter { active == null || it.active == active }.sortedBy { it.ordering }.map(::cityJson))
    }

    private fun city(call: Call): Response {
        val city = cities[call.params[0].toInt()] ?: return error(404, "NOT_FOUND", "No such city")
        return ok(cityJson(city))
    }

    private fun cityJson(city: City) = mapOf(
        "id" to city.id,
        "name" to city.name,
        "region_id" to city.regionId,
        "location" to mapOf("latitude" to city.latitude, "longitude" to city.longitude),
        "ordering" to city.ordering,
        "is_duplicate" to city.isDuplicate,
        "language" to city.language,
        "country_code" to city.countryCode,
        "timezone" to city.timezone,
    )

    private fun supervisor(call: Call): Response {
        val phone = cities[call.courier!!.cityId]?.supervisorPhone ?: return error(404, "NOT_FOUND", "No supervisor")
        return ok(mapOf("phone" to phone))
    }

    private fun health(): Response = if (healthy) empty() else error(503, "UNAVAILABLE", "Unavailable")

    // ---- shifts ----

    private fun shiftList(call: Call): Response {
        val courier = call.courier!!
        if (call.params[0] != courier.id) return error(403, "NOT_ALLOWED", "Not your shifts")
        val from = call.query("datetime_gte")?.let(::parseTime)
        val to = call.query("datetime_lte")?.let(::parseTime)
        if (from == null || to == null) {
            return error(400, "INVALID_PERIOD", "datetime_gte and datetime_lte are required", listOf("datetime_gte", "datetime_lte"))
        }
        return ok(shifts.values
            .filter { it.courierId == courier.id && !it.endAt.isBefore(from) && !it.startAt.isAfter(to) }
            .sortedBy { it.startAt }
            .map { shift ->
                mapOf(
                    "id" to shift.id,
                    "status" to shift.status,
                    "place" to mapOf(
                        "address" to shift.address,
                        "location" to shift.latitude?.let { mapOf("latitude" to it, "longitude" to shift.longitude) },
                    ),
                    "is_main" to shift.isMain,
                    "is_accepted" to shift.isAccepted,
                    "is_finished" to shift.isFinished,
                    "shift_type" to shift.type,
                    "shift_number" to shift.number,
                    "shift_start_datetime_at" to formatTime(shift.startAt),
                    "shift_end_datetime_at" to formatTime(shift.endAt),
                )
            })
    }

    /** The courier's own shift named in the path, or the error to answer. */
    private fun ownShift(call: Call, shiftId: String, courierId: String = call.courier!!.id): Pair<Shift?, Response?> {
        val shift = shifts[shiftId] ?: return null to error(404, "NOT_FOUND", "No such shift")
        if (courierId != call.courier!!.id || shift.courierId != courierId) return null to error(403, "NOT_ALLOWED", "Not your shift")
        if (shift.isFinished) return null to error(400, "SHIFT_FINISHED", "The shift is already finished")
        return shift to null
    }

    private fun toWork(call: Call): Response {
        val (shift, failure) = ownShift(call, call.params[0], call.params[1])
        if (shift == null) return failure!!
        val now = OffsetDateTime.now()
        if (now.isBefore(shift.startAt)) return error(400, "SHIFT_NOT_STARTED", "The shift has not started yet")
        if (shift.status != SHIFT_RESTING && now.isAfter(shift.endAt)) return error(400, "SHIFT_ENDED", "The shift is over")
        if (shift.status == SHIFT_WORKING) return error(400, "ALREADY_WORKING", "The shift is already in work")
        shift.status = SHIFT_WORKING
        if (shift.startedAt == null) shift.startedAt = Instant.now()
        return empty()
    }

    private fun toRest(call: Call): Response {
        val (shift, failure) = ownShift(call, call.params[0], call.params[1])
        if (shift == null) return failure!!
        if (shift.status != SHIFT_WORKING) return error(400, "NOT_WORKING", "The shift is not in work")
        shift.status = SHIFT_RESTING
        return empty()
    }

    private fun closeShift(call: Call): Response {
        val (shift, failure) = ownShift(call, call.params[0])
        if (shift == null) return failure!!
        if (shift.status != SHIFT_WORKING && shift.status != SHIFT_RESTING) {
            return error(400, "NOT_WORKING", "The shift is not in work")
        }
        shift.status = SHIFT_CLOSED
        shift.isFinished = true
        return empty()
    }

    private fun selfie(call: Call): Response {
        val (shift, failure) = ownShift(call, call.params[0], call.params[1])
        if (shift == null) return failure!!
        val boundary = call.request.header("Content-Type")
            ?.split(';')?.map { it.trim() }?.firstOrNull { it.startsWith("boundary=") }
            ?.removePrefix("boundary=")?.trim('"')
            ?: return error(400, "BAD_REQUEST", "multipart/form-data is required")
        MultipartReader(Buffer().write(call.request.body), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                if (Regex("name=\"file\"").containsMatchIn(disposition)) {
                    val bytes = part.body.readByteArray()
                    if (bytes.isEmpty()) return error(400, "EMPTY_FILE", "The file is empty", listOf("file"))
                    val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                    shift.selfies += Selfie(call.courier!!.id, fileName, part.headers["Content-Type"], bytes)
                    return empty(201)
                }
            }
        }
        return error(400, "REQUIRED", "The file part is required", listOf("file"))
    }

    private fun order(call: Call): Response =
        orders.serve(call.request.method, call.request.path, call.courier!!.id, call.request.header("Content-Type"), call.request.body)
            ?.let { (code, body) -> Response(code, body) } ?: error(404, "NOT_FOUND", "No such endpoint")

    // ---- orders history ----

    private fun deliveriesByShift(call: Call): Response {
        val courier = call.courier!!
        if (call.params[0] != courier.id) return error(403, "NOT_ALLOWED", "Not your history")
        val from = call.query("date_from")?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        val to = call.query("date_to")?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        if (from == null || to == null || to.isBefore(from)) {
            return error(400, "INVALID_PERIOD", "date_from and date_to are required", listOf("date_from", "date_to"))
        }
        val result = shifts.values
            .filter { it.courierId == courier.id && it.startedAt != null && it.startAt.toLocalDate() in from..to }
            .sortedBy { it.startAt }
            .map { shift ->
                mapOf(
                    "courier_shift_id" to shift.id,
                    "start_at" to formatTime(shift.startAt),
                    "end_at" to formatTime(shift.endAt),
                    "city_id" to courier.cityId,
                    "area" to shift.areaId?.let { mapOf("id" to it, "name" to shift.areaName) },
                    "is_main" to shift.isMain,
                    "deliveries" to shift.deliveries.map { d ->
                        mapOf(
                            "id" to d.id,
                            "status" to d.status,
                            "delivery" to mapOf(
                                "street" to d.street,
                                "house_number" to d.houseNumber,
                                "flat_number" to d.flatNumber,
                                "attributes" to mapOf("short_code" to d.shortCode),
                            ),
                            "place" to d.placeId?.let { mapOf("id" to it, "name" to d.placeName) },
                            "completed_at" to formatTime(d.completedAt),
                            "income" to d.income,
                        )
                    },
                )
            }
        return ok(mapOf("courier_shifts" to result))
    }

    // ---- helpers ----

    private fun ok(body: Any, code: Int = 200): Response = Response(code, gson.toJson(body))

    /** A success with no content the app reads (its methods return Unit). */
    private fun empty(code: Int = 200): Response = Response(code, "")

    /** The error body the app parses (network.ErrorResponse): {"errors": [{"type", "msg", "fields"}]}. */
    private fun error(code: Int, type: String, message: String, fields: List<String> = emptyList()): Response =
        ok(mapOf("errors" to listOf(mapOf("type" to type, "msg" to message, "fields" to fields))), code)

    private fun digits(phone: String): String = phone.filter { it.isDigit() }

    private fun parseTime(value: String): OffsetDateTime? =
        runCatching { OffsetDateTime.parse(value.replace(' ', '+')) }.getOrNull()

    private val timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")

    private fun formatTime(time: OffsetDateTime): String = time.format(timeFormat)

    private fun JsonObject.string(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.int(name: String): Int? =
        get(name)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt

    private fun JsonObject.double(name: String): Double? =
        get(name)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asDouble
}

/** Runs the backend on its own, for starting the app against it; prints the base URL. */
fun main() {
    val backend = CourierBackend()
    println(backend.start())
    Runtime.getRuntime().addShutdownHook(Thread { backend.shutdown() })
    Thread.currentThread().join()
}
