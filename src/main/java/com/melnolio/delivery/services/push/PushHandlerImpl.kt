/*
 * Processes one incoming remote push. It first reports the push's notification id, then drops
 * pushes meant for another courier. Order-status events go to the orders controller, either as a
 * typed message or as a throttled refresh of the full order list. A local notification is shown
 * only when both title and body are present, and cancellation-type events use their own channel.
 * Pushes carrying an order id share one notification id, with the order id as tag, so a later push
 * about that order replaces the earlier one. Across calls the handler keeps a lock-guarded refresh
 * time mark and an atomic counter for unique notification ids.
 */
package com.melnolio.delivery.services.push

import com.melnolio.delivery.data.UserIdRepository
import com.melnolio.delivery.data.userIdOrNull
import com.melnolio.delivery.orders.services.OrdersController
import com.melnolio.delivery.services.NotificationService
import com.melnolio.delivery.services.report.notifications.NotificationReceivedReport
import com.melnolio.delivery.services.report.notifications.NotificationReceivedReporterService
import com.melnolio.delivery.util.platform.ProcessStateProvider
import com.melnolio.delivery.util.platform.isForeground
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.TimeSource
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class PushHandlerImpl : PushHandler, KoinComponent {
    private val reporter: NotificationReceivedReporterService by inject()
    private val ordersController: OrdersController by inject()
    private val userIdRepository: UserIdRepository by inject()
    private val notificationService: NotificationService by inject()
    private val processStateProvider: ProcessStateProvider by inject()

    private val lock = Any()
    /**
     * Starting the mark one interval in the past lets the very first status push refresh
     * immediately.
     */
    private var lastRefreshTimeMark = TimeSource.Monotonic.markNow() - MIN_REFRESH_INTERVAL
    /**
     * Atomic, so concurrent calls never receive the same generated notification id.
     */
    private val notificationCount = AtomicInteger()

    override fun handleRemotePushMessage(message: PushMessage) {
        // Reporting runs before the courier filter, so pushes addressed to other couriers are
        // still reported.
        reportNotificationReceived(message = message)

        val courierId = message.data[PayloadKeys.COURIER_ID]
        // An absent or empty courier id means the push applies to anyone; if no user id is stored,
        // any non-empty courier id mismatches and the push is dropped.
        if (!courierId.isNullOrEmpty() &&
            courierId != userIdRepository.userIdOrNull()
        ) {
            // Сообщение предназначено другому курьеру
            return
        }

        // Notification fields win; the data payload keys are only a fallback.
        val pushTitle = message.notificationTitle ?: message.data[PayloadKeys.TITLE]
        val pushBody = message.notificationBody ?: message.data[PayloadKeys.BODY]

        val eventType = message.data[PayloadKeys.EVENT_TYPE]

        // The factory returns null for a plain status event, so only refund, cancellation and
        // removal events yield a typed message.
        val ordersPushMessage = if (eventType != null && eventType.isOrderStatusPush()) {
            OrdersPushMessage(
                orderId = message.data[PayloadKeys.ORDER_ID],
                eventType = eventType,
                title = pushTitle,
                body = pushBody,
            )
        } else {
            null
        }
        val isOrderCancelPush = eventType != null && eventType.isOrderCancelPush()

        if (ordersPushMessage != null) {
            // Пуш изменения заказа
            ordersController.handlePushMessage(message = ordersPushMessage)
            // Only typed order pushes are hidden in the foreground; plain status pushes still show
            // a notification.
            if (processStateProvider.isForeground.value) {
                // Не показывать уведомление, пока приложение открыто
                return
            }
        } else if (eventType != null && eventType.isOrderStatusPush()) {
            // Пуш статуса заказа без отдельного сообщения, попробовать обновить весь список заказов
            // (но не слишком часто)
            synchronized(lock = lock) {
                // Checking and updating the mark under the lock stops concurrent pushes from both
                // refreshing; with a 3 second interval, pushes at 0s, 1s and 3.5s refresh at 0s
                // and 3.5s only.
                if (lastRefreshTimeMark.elapsedNow() >= MIN_REFRESH_INTERVAL) {
                    lastRefreshTimeMark = TimeSource.Monotonic.markNow()
                    ordersController.refresh()
                }
            }
        }

        val notificationChannel = if (isOrderCancelPush) {
            // Сообщение об отмене заказа отображается уведомлением отдельного канала
            NotificationService.CHANNEL_ID_ORDER_CANCELLATION
        } else {
            // По умолчанию - основной канал приложения
            null
        }

        val notificationIdAndTag = getLocalNotificationId(pushMessage = message)

        // A blank title or body skips only the notification; order handling above has already run.
        if (!pushTitle.isNullOrBlank() && !pushBody.isNullOrBlank()) {
            showNotification(
                idAndTag = notificationIdAndTag,
                channel = notificationChannel,
                title = pushTitle,
                body = pushBody,
            )
        }
    }

    /**
     * Возвращает id локального уведомления
     *
     * Если в пуше есть order_id, возвращает пару в формате
     * ([ORDER_STATUS_NOTIFICATION_ID], order_id в нижнем регистре),
     * то есть несколько уведомлений об одном и том же заказе будут заменять друг друга
     *
     * В иных случаях возвращает уникальный id для отображения нескольких уведомлений
     */
    private fun getLocalNotificationId(pushMessage: PushMessage): NotificationId {
        val orderId = pushMessage.data[PayloadKeys.ORDER_ID]?.lowercase()
        if (orderId != null) {
            return NotificationId(ORDER_STATUS_NOTIFICATION_ID, orderId)
        } else {
            // The first id-less push gets 10001, the next 10002, keeping clear of the shared order
            // id 1000.
            return NotificationId(notificationCount.incrementAndGet() + FIRST_NOTIFICATION_ID)
        }
    }

    private fun showNotification(
        idAndTag: NotificationId,
        channel: String?,
        title: String,
        body: String,
    ) {
        val (id, tag) = idAndTag
        val notification = notificationService.createNotification(
            title = title,
            message = body,
            channel = channel,
        )
        notificationService.show(
            id = id,
            notification = notification,
            tag = tag,
        )
    }

    private fun reportNotificationReceived(message: PushMessage) {
        // Pushes without a notification id are not reported.
        val notificationId = message.data[PayloadKeys.NOTIFICATION_ID] ?: return
        reporter.report(
            about = NotificationReceivedReport(
                notificationId = notificationId,
            ),
        )
    }
}
