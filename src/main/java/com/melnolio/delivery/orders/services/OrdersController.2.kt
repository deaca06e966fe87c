package com.melnolio.delivery.orders.services

import com.melnolio.delivery.network.ApiError
import com.melnolio.delivery.network.firstMessageOrNull
import com.melnolio.delivery.network.isConfirmationCodeWrong
import com.melnolio.delivery.orders.models.CodeConfirmation
import com.melnolio.delivery.orders.models.CodeConfirmationHasFailedException
import com.melnolio.delivery.orders.models.DeliveredRequestDto
import com.melnolio.delivery.orders.models.OrderDetails
import com.melnolio.delivery.orders.models.OrderStatus

/**
 * A wrong-confirmation-code ApiError becomes CodeConfirmationHasFailedException with its first
 * message, possibly null; any other error is rethrown unchanged.
 */
private inline fun <T> withCheckOtpError(action: () -> T): T {
    try {
        return action()
    } catch (error: ApiError) {

        if (error.isConfirmationCodeWrong) {
            val details = error.firstMessageOrNull()
            throw CodeConfirmationHasFailedException(
                source = error,
                details = details,
            )
        }

        throw error
    }
}

private fun Collection<OrderDetails>.collectIds(): Set<String> {
    return when {
        this.isEmpty() == true -> emptySet()
        else -> this.mapTo(mutableSetOf()) { order -> order.id }
    }
}

/**
 * Orders with unknown ids or already in orderStatus keep their instance; only the others are
 * copied.
 */
private fun List<OrderDetails>.copyWithUpdatedOrderStatus(
    orderIds: Collection<String>,
    orderStatus: OrderStatus,
): List<OrderDetails> {
    return when {
        this.isEmpty() -> emptyList()
        orderIds.isEmpty() -> toList()
        else -> this.map { order ->
            when {
                order.id !in orderIds -> order
                order.status == orderStatus -> order
                else -> order.copy(
                    status = orderStatus,
                )
            }
        }
    }
}

private fun List<OrderDetails>.copyWithoutOrders(
    orderIds: Set<String>
): List<OrderDetails> {
    // For ids {"b"}, orders [a, b, c] become [a, c].
    return when {
        this.isEmpty() -> emptyList()
        orderIds.isEmpty() -> toList()
        else -> this.filterNot { order ->
            order.id in orderIds
        }
    }
}

/**
 * averageFailInterval is cut to whole seconds, e.g. 90.7s becomes 90; a null confirmation leaves
 * all fields null.
 */
private fun DeliveredRequestDto(confirmation: CodeConfirmation?): DeliveredRequestDto {
    return DeliveredRequestDto(
        code = confirmation?.code,
        fails = confirmation?.failuresCount,
        avgInterval = confirmation?.averageFailInterval?.inWholeSeconds,
    )
}
