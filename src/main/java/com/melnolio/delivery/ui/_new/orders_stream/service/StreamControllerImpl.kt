/*
 * Turns a finished order-stream step and the results of its conditions into the matching
 * OrderScope call. commit first gathers the step's reference orders and returns early when there
 * are none. It then branches on the step's concrete type. QR codes, OTP codes and photos are each
 * taken from the first condition result of that kind, and a photo is converted to upload data only
 * when a branch needs it. Delivery calls run through the shared otpStats holder, whose Meta values
 * are attached to the code confirmation.
 */
package com.melnolio.delivery.ui._new.orders_stream.service

import android.content.Context
import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.model.ImageData
import com.melnolio.delivery.preferences.Preferences
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AcceptOrderStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.AcceptRefundStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DeliverRefundStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.getReferenceOrders
import com.melnolio.delivery.ui._new.orders_stream.models.steps.GoingToCustomerStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.GoingToPickupPointStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.ReceiveOrderStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.generic.AtCustomerTerminalStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.generic.PaymentTerminalStep
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.OTPConditionResult
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.PhotoConditionResult
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.QRCodeConditionResult
import com.melnolio.delivery.ui._new.orders_stream.types.IncorrectOTPStatisticsHolder
import com.melnolio.repo.models.CodeConfirmation
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import scopes.order.OrderScope

class StreamControllerImpl(
    appConfig: AppConfig,
    preferences: Preferences,
    private val orderScope: OrderScope,
) : StreamController, KoinComponent {

    /**
     * Resolved from Koin on each access rather than stored in a field; it is used only when a
     * photo is prepared for upload.
     */
    private val context: Context
        get() = get()

    /**
     * One holder lives as long as this controller and is shared by both delivery branches; debug
     * builds pass 3 instead of 5 as its first argument.
     */
    private val otpStats = IncorrectOTPStatisticsHolder(
        if (appConfig.isDebug) 3 else 5,
        preferences = preferences,
    )

    override suspend fun commit(step: DomainStep, conditionsResult: List<ConditionResult>) {
        // Each helper picks only the first result of its kind and yields null when the list has
        // none, so further results of the same kind are ignored.
        fun firstQrOrNull() = conditionsResult.filterIsInstance<QRCodeConditionResult>().firstOrNull()?.qr
        fun firstCodeOrNull() = conditionsResult.filterIsInstance<OTPConditionResult>().firstOrNull()?.otpCode
        // Suspends because the photo goes through imageDataForUpload; it runs only in branches
        // that call it, so other steps never touch the context.
        suspend fun firstPhotoOrNull(): ImageData? = conditionsResult
            .filterIsInstance<PhotoConditionResult>()
            .firstOrNull()
            ?.let { photoResult -> imageDataForUpload(context, photoResult.id, photoResult.photo) }
        // Hands the step and the delivery action to tryProceed; the action receives the holder's
        // Meta rather than computing it here.
        suspend fun withOtpStats(action: suspend (IncorrectOTPStatisticsHolder.Meta) -> Unit) {
            otpStats.tryProceed(step, action)
        }
        // Packs the entered code with the failure count and the average fail rate from Meta, in
        // that constructor order.
        fun OTPConditionResult.toCodeConfirmation(meta: IncorrectOTPStatisticsHolder.Meta): CodeConfirmation {
            return CodeConfirmation(
                otpCode,
                meta.failCount,
                meta.averageFailRate,
            )
        }

        // An empty list of orders ends commit before any OrderScope call, whatever the step type.
        val orders = step.base.getReferenceOrders().takeIf { it.isNotEmpty() } ?: return

        when (step) {
            is AcceptOrderStep -> orderScope.acceptAppointedOrders(orders)
            is GoingToPickupPointStep -> orderScope.confirmPickupPointArrival(orders, firstQrOrNull())
            is ReceiveOrderStep -> orderScope.receiveOrders(
                orders,
                firstPhotoOrNull(),
                firstCodeOrNull(),
            )
            is GoingToCustomerStep -> orderScope.arriveDeliveryAddress(orders, firstPhotoOrNull())
            is AtCustomerTerminalStep -> {
                // An unpaid terminal step requests payment instead of delivering and does not go
                // through the OTP statistics.
                if (step.isPaid) {
                    withOtpStats { otpStatsMeta ->
                        orderScope.deliver(
                            orders,
                            conditionsResult.filterIsInstance<OTPConditionResult>().firstOrNull()?.toCodeConfirmation(otpStatsMeta),
                        )
                    }
                } else {
                    orderScope.requestPayment(orders)
                }
            }
            is PaymentTerminalStep -> {
                // Same delivery path as the paid terminal case; when no OTP result is present,
                // null is sent as the confirmation.
                withOtpStats { otpStatsMeta ->
                    orderScope.deliver(
                        orders,
                        conditionsResult.filterIsInstance<OTPConditionResult>().firstOrNull()?.toCodeConfirmation(otpStatsMeta),
                    )
                }
            }
            is AcceptRefundStep -> orderScope.acceptRefund(orders)
            is DeliverRefundStep -> orderScope.confirmReturnsDelivered(
                orders,
                firstPhotoOrNull(),
                firstCodeOrNull(),
            )
            else -> Unit
        }
    }
}
