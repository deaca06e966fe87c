/*
 * Pairs a DomainStep with an OrdersRepository so both travel as one value.
 */
package com.melnolio.delivery.ui._new.extensions

import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.repo.OrdersRepository

class StepAnalyticContext(
    val step: DomainStep,
    val ordersRepository: OrdersRepository
)
