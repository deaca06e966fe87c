/*
 * Turns a finished order step, plus the condition results gathered for it (QR scans, photos,
 * one-time codes), into the matching call on OrdersController. commit first resolves the step's
 * reference orders, then branches on the concrete step type and takes the first result of each
 * needed kind from the list. Photo results are converted into upload data through a Context
 * fetched from Koin. Delivery with a code runs through a shared IncorrectOTPStatisticsHolder,
 * whose fail count and average fail rate are sent along with the code.
 */
package com.melnolio.delivery.orders.services

import android.content.Context

import com.melnolio.delivery.appconfig.AppConfig
import com.melnolio.delivery.model.ImageData
import com.melnolio.delivery.orders.models.CodeConfirmation
import com.melnolio.delivery.orders.models.steps.AcceptOrderStep
import com.melnolio.delivery.orders.models.steps.AcceptRefundStep
import com.melnolio.delivery.orders.models.steps.DeliverRefundStep
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.getReferenceOrders
import com.melnolio.delivery.orders.models.steps.GoingToCustomerStep
import com.melnolio.delivery.orders.models.steps.GoingToPickupPointStep
import com.melnolio.delivery.orders.models.steps.ReceiveOrderStep
import com.melnolio.delivery.orders.models.steps.generic.AtCustomerTerminalStep
import com.melnolio.delivery.orders.models.steps.generic.PaymentTerminalStep
import com.melnolio.delivery.orders.presentation.root.OTPConditionResult
import com.melnolio.delivery.orders.presentation.root.PhotoConditionResult
import com.melnolio.delivery.orders.presentation.root.QRCodeConditionResult
import com.melnolio.delivery.orders.types.IncorrectOTPStatisticsHolder
import com.melnolio.delivery.preferences.Preferences

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class StreamControllerImpl(
    appConfig: AppConfig,
    preferences: Preferences,
    private val ordersController: OrdersController,
) : StreamController,
    KoinComponent {

    /**
     * The holder gets 3 in debug builds and 5 otherwise; as a field it lives as long as this
     * controller, so its state carries across every commit call.
     */
    private val otpStats = IncorrectOTPStatisticsHolder(if (appConfig.isDebug) 3 else 5, preferences)

    /**
     * Resolved from Koin on each access instead of being stored; only firstPhotoOrNull reads it.
     */
    private val context: Context
        get() = get()

    /**
     * A step with no reference orders leads to no controller call at all, and a step type not
     * matched below also falls through without a call.
     */
    override suspend fun commit(step: DomainStep, conditionsResult: List<ConditionResult>) {
        val orderReferences = step.base.getReferenceOrders()
        if (orderReferences.isEmpty()) return

        when (step) {
            is AcceptOrderStep -> {
                ordersController.acceptAppointedOrders(orders = orderReferences)
            }
            is GoingToPickupPointStep -> {
                // Only the first QR result counts; with none, qr is passed as null.
                val qrCode = conditionsResult
                    .firstQrOrNull()

                ordersController.confirmPickupPointArrival(
                    orders = orderReferences,
                    qr = qrCode,
                )
            }
            is ReceiveOrderStep -> {
                // Photo and code are both optional here, and each may be null independently.
                val photoData = conditionsResult
                    .firstPhotoOrNull()

                val otpCode = conditionsResult
                    .firstCodeOrNull()

                ordersController.receiveOrders(
                    orders = orderReferences,
                    imageData = photoData,
                    code = otpCode,
                )
            }
            is GoingToCustomerStep -> {
                val photoData = conditionsResult
                    .firstPhotoOrNull()

                ordersController.arriveDeliveryAddress(
                    orders = orderReferences,
                    imageData = photoData
                )
            }
            is AtCustomerTerminalStep -> {
                // A paid step delivers with a code confirmation; an unpaid one asks for payment
                // instead, so its condition results are not read.
                if (step.isPaid) {
                    // Whether deliver actually runs is decided inside otpStats.tryProceed.
                    withOtpStats(step) { meta ->
                        val codeConfirmation = conditionsResult
                            .firstCodeOrNull(meta)

                        ordersController.deliver(
                            orders = orderReferences,
                            code = codeConfirmation,
                        )
                    }
                } else {
                    ordersController.requestPayment(orders = orderReferences)
                }
            }
            is PaymentTerminalStep -> {
                // Same delivery path as a paid AtCustomerTerminalStep, with no paid check.
                withOtpStats(step) { meta ->
                    val codeConfirmation = conditionsResult
                        .firstCodeOrNull(meta)

                    ordersController.deliver(
                        orders = orderReferences,
                        code = codeConfirmation,
                    )
                }
            }
            is AcceptRefundStep -> {
                ordersController.acceptRefund(orders = orderReferences)
            }
            is DeliverRefundStep -> {
                val imageData = conditionsResult
                    .firstPhotoOrNull()

                val otpCode = conditionsResult
                    .firstCodeOrNull()

                ordersController.confirmReturnsDelivered(
                    orders = orderReferences,
                    imageData = imageData,
                    code = otpCode,
                )
            }
        }
    }

    /**
     * Each lookup helper filters by type and then casts, so the cast only yields null when no
     * result of that kind exists.
     */
    private fun Iterable<ConditionResult>.firstQrOrNull(): String? {
        val result = firstOrNull { it is QRCodeConditionResult } as? QRCodeConditionResult

        return result?.qr
    }

    private fun Iterable<ConditionResult>.firstCodeOrNull(): String? {
        val result = firstOrNull { it is OTPConditionResult } as? OTPConditionResult

        return result?.otpCode
    }

    /**
     * Unlike the plain overload, this wraps the code together with the holder's statistics for the
     * deliver call.
     */
    private fun Iterable<ConditionResult>.firstCodeOrNull(
        meta: IncorrectOTPStatisticsHolder.Meta
    ): CodeConfirmation? {
        val result = firstOrNull { it is OTPConditionResult } as? OTPConditionResult

        return result?.toCodeConfirmation(meta)
    }

    /**
     * For a list [OTP, Photo], the OTP entry is skipped and imageDataForUpload runs with the
     * photo's id and photo; it suspends because that conversion is a suspend call.
     */
    private suspend fun Iterable<ConditionResult>.firstPhotoOrNull(): ImageData? {
        val result = firstOrNull { it is PhotoConditionResult } as? PhotoConditionResult

        return if (result != null) {
            context.imageDataForUpload(result.id, result.photo)
        } else {
            null
        }
    }

    /**
     * Passes the step so the holder can track attempts against it; the action receives the
     * holder's Meta.
     */
    private suspend fun withOtpStats(
        step: DomainStep,
        action: suspend (IncorrectOTPStatisticsHolder.Meta) -> Unit,
    ) {
        otpStats.tryProceed(step, action)
    }

    /**
     * The arguments go in order: code, failure count, then average fail rate.
     */
    private fun OTPConditionResult.toCodeConfirmation(
        meta: IncorrectOTPStatisticsHolder.Meta
    ) = CodeConfirmation(
        otpCode,
        meta.failCount,
        meta.averageFailRate,
    )
}
