/*
 * Builds an OrderService from the repository's current data value.
 */
package com.melnolio.delivery.ui._new.extensions

import com.melnolio.repo.OrderService
import com.melnolio.repo.OrdersRepository

fun OrdersRepository.getService() = OrderService(data.value)
