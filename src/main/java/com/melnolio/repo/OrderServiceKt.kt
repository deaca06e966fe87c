/*
 * Factory that returns the internal OrderServiceImpl behind the public interface.
 */
package com.melnolio.repo

import com.melnolio.repo.models.OrderDetails

fun OrderService(orders: List<OrderDetails>): OrderService = OrderServiceImpl(orders)
