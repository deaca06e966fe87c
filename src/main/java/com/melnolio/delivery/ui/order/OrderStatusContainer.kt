package com.melnolio.delivery.ui.order

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.orders.presentation.root.OrdersStreamRootView
import com.melnolio.delivery.shifts.presentation.ShiftsRootView
import com.melnolio.delivery.shifts.presentation.UserIdleView
import com.melnolio.delivery.ui.component.FullscreenLoader
import com.melnolio.delivery.ui.component.MotoCourierAnimation
import com.melnolio.delivery.ui.component.NetworkErrorScreen
import com.melnolio.delivery.ui.component.OfflineModeBarContainer
import com.melnolio.delivery.ui.component.LocalOfflineModeAwareComponents
import com.melnolio.delivery.resources.R

import org.koin.androidx.compose.koinViewModel

/**
 * Wraps the courier root view with an offline mode bar.
 *
 * [OrderStatusContainer] uses two different offline mode states:
 * 1. [OrderStatusContainerVM.isOffline] - the state of an app itself, i.e. the health status observer
 * reports that the app is not online
 * 2. [OrderStatusContainerVM.hasOfflineOrders] - the state of user itself, i.e. whether a user has
 * offline orders
 *
 * Either of them shows the network error screen when there are no offline mode aware components.
 */
@Composable
fun OrderStatusContainer() {
    val vm: OrderStatusContainerVM = koinViewModel()
    val isOffline by vm.isOffline.collectAsState()
    val hasOfflineOrders by vm.hasOfflineOrders.collectAsState()
    val components = LocalOfflineModeAwareComponents.current

    // Reads of isOffline and hasOfflineOrders inside derivedStateOf are tracked, so readers
    // recompose only when the combined flag flips, not on every emission of either flow.
    val showNetworkError by remember {
        derivedStateOf {
            // return network error screen if no components to show and there is no internet or
            // there are offline orders
            components.isEmpty && (isOffline || hasOfflineOrders)
        }
    }
    FullscreenLoader()
    Box {
        OfflineModeBarContainer(
            visible = isOffline,
            text = stringResource(R.string.no_internet_offline_mode_notification),
        ) {
            CourierRootView()
        }
        // Drawn after the bar container in the same Box, so the error screen covers the root view
        // rather than replacing it; the root view stays composed underneath.
        if (showNetworkError) {
            // Retry only forces a health check; the screen hides once the derived flag becomes
            // false.
            NetworkErrorScreen(onRetryClick = vm::checkHealthStatus)
        }
    }
}

@Composable
internal fun CourierRootView() {
    val viewModel: OrderStatusViewModel = koinViewModel()
    // Reading value during composition makes this view recompose on every new courierState.
    val state = viewModel.courierState.collectAsState().value

    when (state) {
        is CourierState.Initializing -> InitializingView()
        is CourierState.Idle -> UserIdleView(nextShift = state.shift)
        is CourierState.OnShift -> ShiftsRootView(state = state.shiftState)
        is CourierState.OnDelivery -> OrdersStreamRootView()
    }
}

@Composable
private fun InitializingView() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        MotoCourierAnimation(
            modifier = Modifier.width(300.dp)
        )
    }
}
