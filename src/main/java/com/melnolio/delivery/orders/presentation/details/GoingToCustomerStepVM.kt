/*
 * Backs the going-to-customer step. makeActive asks OrdersController to change the delivery order
 * to the step's reference order, and reports progress through loading and the result through
 * banner. Each track method sends one analytics event type for an action on the step. makeActive
 * is a suspend function, so it must run in a coroutine.
 */
package com.melnolio.delivery.orders.presentation.details

import androidx.lifecycle.ViewModel
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.orders.analytics.CourierArriveDeliveryAddress14
import com.melnolio.delivery.orders.analytics.ClickToMakePhotoInAddress15
import com.melnolio.delivery.orders.analytics.MakePhotoInAddress16
import com.melnolio.delivery.orders.analytics.OrderChangedDelivery30
import com.melnolio.delivery.orders.analytics.OrderViewToConfirmDeliveredOrderBottomSheet37
import com.melnolio.delivery.orders.analytics.TakeThisOrders1
import com.melnolio.delivery.orders.extensions.banner
import com.melnolio.delivery.orders.extensions.sendEventsForStep
import com.melnolio.delivery.orders.models.OrderDetails
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.GoingToCustomerStep
import com.melnolio.delivery.orders.services.OrdersController
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.BannerData
import com.melnolio.delivery.ui.component.BannerType
import com.melnolio.delivery.ui.text.LocalizedString
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class GoingToCustomerStepVM(
    private val analytics: Analytics,
    private val ordersController: OrdersController
) : ViewModel() {

    /**
     * Only this class writes it; loading exposes it read-only, and it is true only while
     * makeActive runs.
     */
    private val _loading = MutableStateFlow(false)

    val loading: StateFlow<Boolean>
        get() = _loading.asStateFlow()

    /**
     * Null means no banner. makeActive sets a success or error banner here; since the flow is
     * public and mutable, callers can also reset it.
     */
    val banner = MutableStateFlow<BannerData?>(null)

    suspend fun makeActive(step: GoingToCustomerStep) {
        try {
            _loading.value = true
            // This is sent before the request, so it goes out even if the change fails; the done
            // event is sent only after changeDeliveryOrder returns.
            trackTakeThisOrders(step)
            val order: OrderDetails = step.base.delivery.main.referenceOrder
            ordersController.changeDeliveryOrder(order)
            trackChangeDeliveryDone(step)
            banner.value = BannerData(
                title = LocalizedString.resource(R.string.order_order_updated),
                type = BannerType.SUCCESS
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown instead of becoming an error banner, so it still
            // propagates; finally still clears loading.
            throw e
        } catch (e: Throwable) {
            // Any other failure becomes the banner that the throwable's banner extension builds,
            // and it is not rethrown.
            banner.value = e.banner()
        } finally {
            _loading.value = false
        }
    }

    private fun trackTakeThisOrders(step: DomainStep) {
        analytics.sendEventsForStep(step) {
            TakeThisOrders1(it, step.base.stepNumber)
        }
    }

    private fun trackChangeDeliveryDone(step: DomainStep) {
        analytics.sendEventsForStep(step, ::OrderChangedDelivery30)
    }

    fun trackImHere(step: DomainStep) {
        analytics.sendEventsForStep(step, ::CourierArriveDeliveryAddress14)
    }

    fun trackViewToConfirmDeliveredOrderBottomSheet(step: DomainStep) {
        analytics.sendEventsForStep(
            step,
            ::OrderViewToConfirmDeliveredOrderBottomSheet37
        )
    }

    fun trackClickToDeliveredOrderBottomSheet(step: DomainStep) {
        analytics.sendEventsForStep(step, ::ClickToMakePhotoInAddress15)
    }

    fun trackMakePhotoInAddress(step: DomainStep) {
        analytics.sendEventsForStep(step, ::MakePhotoInAddress16)
    }

}
