/*
 * Chooses the root content of the orders area from three flows on OrderStatusContainerVM: offline
 * status, whether there are orders, and whether there are offline orders. With orders it shows the
 * orders stream; otherwise it shows a shifts view driven by OrderViewModel's UI state. That
 * content sits inside an offline-mode bar in a BannerLayout, and a network error overlay can cover
 * it, with a retry that asks the view model to check health status.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melnolio.delivery.resources.R
import com.melnolio.delivery.shifts.presentation.ShiftsRootView as ShiftsRootScreen
import com.melnolio.delivery.ui.LocalStoreOwner
import com.melnolio.delivery.ui.component.BannerLayout
import com.melnolio.delivery.ui.component.FullscreenLoader
import com.melnolio.delivery.ui.component.LocalOfflineModeAwareComponents
import com.melnolio.delivery.ui.component.NetworkErrorScreen
import com.melnolio.delivery.ui.component.OfflineModeBarContainer
import com.melnolio.delivery.ui.order.OrderViewModel
import com.melnolio.delivery.ui.order.UiState
import com.melnolio.delivery.ui.order.composeviews.base.LoadingScreen

import org.koin.androidx.compose.koinViewModel

@Composable
fun OrderStatusContainer(
    modifier: Modifier = Modifier,
) {
    val vm = koinViewModel<OrderStatusContainerVM>()

    val isOffline by vm.isOffline.collectAsState()
    val hasOrders by vm.hasOrders.collectAsState()
    val hasOfflineOrders by vm.hasOfflineOrders.collectAsState()

    val offlineComponents = LocalOfflineModeAwareComponents.current
    // The full-screen network error is shown only when no offline-aware component handles the offline state
    val showNoNetworkOverlay by remember {
        derivedStateOf {
            offlineComponents.isEmpty() && (isOffline || hasOfflineOrders)
        }
    }

    FullscreenLoader()

    BannerLayout(modifier = modifier) {
        OfflineModeBarContainer(
            isOffline = isOffline,
            message = stringResource(R.string.no_internet_offline_mode_notification),
        ) {
            if (hasOrders) {
                OrdersStreamRootView()
            } else {
                ShiftsRootView()
            }
        }

        // This is composed after the bar container in the same layout and sized with
        // matchParentSize, so it covers the content area.
        if (showNoNetworkOverlay) {
            NetworkErrorScreen(
                onRetry = vm::checkHealthStatus,
                modifier = Modifier.matchParentSize(),
            )
        }
    }
}

@Composable
private fun ShiftsRootView() {
    // LocalStoreOwner must be provided or the !! throws; passing that owner lets screens that use
    // the same owner get the same OrderViewModel.
    val orderVm = koinViewModel<OrderViewModel>(viewModelStoreOwner = LocalStoreOwner.current!!)
    val uiState by orderVm.uiState.collectAsState()

    // The value is bound to screenState so smart casts expose shift and shiftState; every other
    // UiState renders nothing here.
    when (val screenState = uiState) {
        is UiState.Loading -> LoadingScreen()
        is UiState.Error -> NetworkErrorScreen(
            onRetry = { orderVm.refresh() },
        )

        is UiState.ShiftIdle -> UserIdleView(info = screenState.shift)
        is UiState.ShiftFlow -> ShiftsRootScreen(screenState.shiftState)
        else -> Unit
    }
}
