@file:JvmName("PushHandlerImplKt")

package com.melnolio.delivery.services.push

import com.melnolio.delivery.orders.models.OrderHasBeenCancelled
import com.melnolio.delivery.orders.models.OrderRemovedFromCourier
import com.melnolio.delivery.orders.models.OrdersPushMessage
import kotlin.time.Duration.Companion.seconds

/**
 * Shared by all order notifications; the order id tag keeps different orders apart.
 */
internal const val ORDER_STATUS_NOTIFICATION_ID = 1000

/**
 * Counter-based ids are added to this, keeping them clear of the order status id.
 */
internal const val FIRST_NOTIFICATION_ID = 10000

/**
 * Минимальный промежуток времени между загрузками всего списка заказов в ответ на пуш
 *
 * Попытка обновить все заказы срабатывает не чаще, чем [MIN_REFRESH_INTERVAL]
 */
internal val MIN_REFRESH_INTERVAL = 3.seconds

/**
 * Возвращает true, если [this] - это пуш изменения статуса заказа
 */
internal fun String.isOrderStatusPush(): Boolean =
    isOrderCancelPush() || this == EventType.CT_ORDER_STATUS

/**
 * Возвращает true, если [this] - это пуш отмены или удаления заказа
 */
internal fun String.isOrderCancelPush(): Boolean =
    this == EventType.CT_ORDER_REFUND ||
        this == EventType.CT_ORDER_CANCELLED ||
        this == EventType.CT_COURIER_REMOVE_FROM_ORDER

/**
 * Создает [OrdersPushMessage] для отображения состояния заказа.
 *
 * @param orderId ID заказа
 * @param eventType тип события пуша
 * @param title [OrdersPushMessage.Payload.title]
 * @param body [OrdersPushMessage.Payload.body]
 * @return [OrdersPushMessage] или null, если для типа события нет отдельного сообщения
 */
internal fun OrdersPushMessage(
    orderId: String?,
    eventType: String,
    title: String?,
    body: String?,
): OrdersPushMessage? {
    val payload = OrdersPushMessage.Payload(
        orderId = orderId,
        title = title,
        body = body,
    )
    // Only these three event types map to a message. Everything else, including CT_ORDER_STATUS,
    // returns null.
    return when (eventType) {
        EventType.CT_ORDER_REFUND ->
            OrderHasBeenCancelled(
                payload = payload,
                isRefund = true,
            )

        EventType.CT_ORDER_CANCELLED ->
            OrderHasBeenCancelled(
                payload = payload,
                isRefund = false,
            )

        EventType.CT_COURIER_REMOVE_FROM_ORDER -> OrderRemovedFromCourier(payload = payload)
        else -> null
    }
}
