/*
 * Registers one shared courier state provider and both order-status view models with Koin.
 */
package com.melnolio.delivery.ui.order

import org.koin.core.module.dsl.singleOf
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

val orderStatusModule = module {
	singleOf(::CourierStateProvider)

	viewModelOf(::OrderStatusViewModel)
	viewModelOf(::OrderStatusContainerVM)
}
