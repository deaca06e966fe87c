/*
 * Models one delivery from the orders stream: ids, merchant, customer, address, payment, products
 * and timing. Nested data classes group cost, customer, address and product fields, and the enums
 * pair each case with its wire code. Two extension properties read the short code and format the
 * full price. Only referenceOrder is a var, so it can be reassigned to a different OrderDetails
 * after construction.
 */
package com.melnolio.delivery.orders.models.orders_stream

import com.melnolio.delivery.model.Location
import com.melnolio.delivery.orders.models.OrderDetails
import org.joda.time.DateTime

data class Delivery(
    val id: String,
    val externalId: String,
    val merchantName: String,
    val pickupPlaceId: String,
    val returnPlaceId: String?,
    val paymentStatus: PaymentStatus,
    val cost: Cost,
    val customer: Customer,
    val merchantComment: String?,
    val courierPickingUpOrderDatetime: DateTime,
    val problemCode: ProblemCode?,
    val info: DeliveryInfo,
    val products: List<Product>,
    val suggestedTime: DateTime?,
    val orderDeliveryDeadline: DateTime?,
    var referenceOrder: OrderDetails
) {
    data class Cost(
        val cost: Double,
        val additionalCost: Double,
        val changeCost: Double?
    )
    data class Customer(
        val name: String,
        val phone: String,
        val email: String
    )
    /**
     * Every address part here is nullable, but location and expectedTimeTo must always be present.
     */
    data class DeliveryInfo(
        val paymentMethod: PaymentMethod,
        val region: String?,
        val cityName: String?,
        val street: String?,
        val houseNumber: String?,
        val flatNumber: String?,
        val entrance: String?,
        val intercom: String?,
        val floor: String?,
        val location: Location,
        val customerComment: String?,
        val attributes: Attributes?,
        val expectedTimeFrom: DateTime?,
        val expectedTimeTo: DateTime
    ) {
        data class Attributes(
            val shortCode: String
        )
    }
    data class Product(
        val id: String,
        val name: String,
        val quantity: Int
    )
    /**
     * rawValue holds the snake_case text for each case, which differs from the Kotlin constant
     * name.
     */
    enum class PaymentStatus(val rawValue: String) {
        Paid("paid"),
        NotPaid("not_paid"),
        PartiallyPaid("partially_paid"),
        PartiallyRefunded("partially_refunded"),
        Refunded("refunded")
    }
    /**
     * Each value here equals the constant's ordinal, from 0 to 5.
     */
    enum class PaymentMethod(val value: Int) {
        Unknown(0),
        Cash(1),
        Card(2),
        Empty(3),
        Online(4),
        Prepaid(5)
    }
    /**
     * Codes are not in declaration order, so ordinal and code differ: CannotFindAddress has
     * ordinal 6 but code 4.
     */
    enum class ProblemCode(val code: Int) {
        OrderMissing(1),
        MissingProduct(2),
        ProductsNotMatch(3),
        CannotFindQRCode(8),
        RestaurantClosed(13),
        CantFindSource(14),
        CannotFindAddress(4),
        WrongAddress(9),
        CarProblem(5),
        CustomerNotResponding(6),
        CustomerRefused(7),
        TerminalPayment(10),
        NoChange(12),
        RefusePayment(11)
    }

    /**
     * An empty companion still lets other files declare extensions on Delivery.Companion.
     */
    companion object
}

/**
 * Null when the delivery has no attributes.
 */
val Delivery.shortCode: String?
    get() = this.info.attributes?.shortCode

/**
 * Adds cost and additionalCost and ignores changeCost. With the default locale's separators,
 * 1234.5 plus 10 gives "1,244.50".
 */
val Delivery.paymentAmountFullPrice: String
    get() = "%,.2f".format(cost.cost + cost.additionalCost)
