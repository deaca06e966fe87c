/*
 * Registers with Koin the orders-history view model, built from its constructor, and a controller
 * factory that creates a new OrdersHistoryControllerImpl per request.
 */
package com.melnolio.delivery.ordershistory

import com.melnolio.delivery.ordershistory.services.OrdersHistoryController
import com.melnolio.delivery.ordershistory.services.OrdersHistoryControllerImpl

import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.dsl.module

val ordersHistoryModule =
    module {
        viewModelOf(::OrdersHistoryViewModel)
        factory<OrdersHistoryController> {
            OrdersHistoryControllerImpl(get(), get(), get(), get(), get())
        }
    }
