/*
 * Bundles an order, its reported problem, a screen code and an order service into one value;
 * generated equality compares all four.
 */
package com.melnolio.delivery.ui.order

import com.melnolio.repo.OrderService
import com.melnolio.repo.models.OrderDetails

data class OrderProblemResult(
  val order: OrderDetails,
  val problem: ReportProblem,
  val screenCode: String,
  val orderService: OrderService,
)
