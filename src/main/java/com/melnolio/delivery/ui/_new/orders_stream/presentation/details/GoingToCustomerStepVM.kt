/*
 * Runs the going-to-customer step of an order: makeActive asks the order scope to change delivery
 * to the step's reference order, and it exposes a loading flag and a result banner for the screen
 * to observe. The remaining methods link a step to the orders repository and pass it to
 * sendEventsForStep, each with its own analytics event type. The analytics service, repository and
 * order scope are injected lazily through Koin, so each must be resolvable when it is first used.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.details

import androidx.lifecycle.ViewModel
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.services.analyticsService.AnalyticsService
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.ArrivedDeliveryAddressOrderEvent
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.ClickPhotoDeliveredOrderEvent
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.CourierConfirmDeliveredScreenEvent
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.OrderChangedDelivery
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.SuccessPhotoDeliveredOrderEvent
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.TakeThisOrderEvent
import com.melnolio.delivery.ui._new.extensions.banner
import com.melnolio.delivery.ui._new.extensions.link
import com.melnolio.delivery.ui._new.extensions.sendEventsForStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.GoingToCustomerStep
import com.melnolio.delivery.ui.component.BannerData
import com.melnolio.delivery.ui.component.BannerType
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.repo.OrdersRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import scopes.order.OrderScope

class GoingToCustomerStepVM : ViewModel(), KoinComponent {

    private val analytics: AnalyticsService by inject()
    private val ordersRepository: OrdersRepository by inject()
    private val ordersScope: OrderScope by inject()

    private val _loading = MutableStateFlow(false)
    /**
     * Starts as null and is public and mutable; each makeActive call replaces it with either the
     * success banner or the banner built from the caught error.
     */
    val banner = MutableStateFlow<BannerData?>(null)
    /**
     * Read-only view, so only this view model can toggle the flag.
     */
    val loading: StateFlow<Boolean>
        get() = _loading.asStateFlow()


    /**
     * Setting loading first and clearing it in finally keeps the flag accurate whether the change
     * succeeds or throws. Any Throwable, including one raised while sending analytics, becomes an
     * error banner instead of leaving the call.
     */
    suspend fun makeActive(step: GoingToCustomerStep) {
        try {
            _loading.value = true
            trackTakeThisOrders(step)
            ordersScope.changeDeliverOrderAsync(step.base.delivery.main.referenceOrder)
            // Reached only when the delivery change returned without throwing, so this event marks
            // a finished change.
            trackChangeDeliveryDone(step)
            banner.value = BannerData(message = LocalizedString.resource(R.string.order_order_updated), type = BannerType.SUCCESS)
        } catch (error: Throwable) {
            banner.value = error.banner()
        } finally {
            _loading.value = false
        }
    }

    /**
     * Called before the delivery change, so this event is sent even when the change later fails.
     */
    private fun trackTakeThisOrders(step: DomainStep) {
        analytics.sendEventsForStep(step.link(ordersRepository)) { TakeThisOrderEvent(this, it) }
    }

    private fun trackChangeDeliveryDone(step: DomainStep) {
        analytics.sendEventsForStep(step.link(ordersRepository)) { OrderChangedDelivery(it, this) }
    }

    /**
     * This and the public trackers below change no state; they only send their event for the step
     * given.
     */
    fun trackImHere(step: DomainStep) {
        analytics.sendEventsForStep(step.link(ordersRepository)) { ArrivedDeliveryAddressOrderEvent(it, this) }
    }

    fun trackViewToConfirmDeliveredOrderBottomSheet(step: DomainStep) {
        analytics.sendEventsForStep(step.link(ordersRepository)) { CourierConfirmDeliveredScreenEvent(it, this) }
    }

    fun trackClickToDeliveredOrderBottomSheet(step: DomainStep) {
        analytics.sendEventsForStep(step.link(ordersRepository)) { ClickPhotoDeliveredOrderEvent(it, this) }
    }

    fun trackMakePhotoInAddress(step: DomainStep) {
        analytics.sendEventsForStep(step.link(ordersRepository)) { SuccessPhotoDeliveredOrderEvent(it, this) }
    }
}
