/*
 * Builds the home screen: a modal drawer menu around the order status content, inside a banner
 * layout with a fullscreen loader and a navigation stack. One drawer state and one coroutine scope
 * are created per composition and passed to openMenu and closeMenu. DrawerState.open and close
 * suspend, so they must run in that scope. The menu's orders history action sets a flag that
 * NavLink receives to show the orders history screen.
 */
package com.melnolio.delivery.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.melnolio.delivery.ordershistory.OrdersHistoryScreen
import com.melnolio.delivery.ui.component.BannerLayout
import com.melnolio.delivery.ui.component.FullscreenLoader
import com.melnolio.delivery.ui.component.NavLink
import com.melnolio.delivery.ui.component.NavigationStack
import com.melnolio.delivery.ui.component.SystemBarsAppearance
import com.melnolio.delivery.ui.component.LocalMenu
import com.melnolio.delivery.ui.order.OrderStatusContainer
import com.melnolio.delivery.ui.state.SystemBar
import com.melnolio.delivery.ui.theme.surfaceLight

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun WorkingView() {
    val menuState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()

    // The system bar request is composed only while the drawer is open, so it applies transparent
    // bars with light content just during that time.
    if (menuState.isOpen) {
        SystemBarsAppearance(
            color = Color.Transparent,
            style = SystemBar.ContentStyle.LIGHT,
            priority = SystemBar.Priority.HIGH
        )
    }

    // Remembered so it survives recomposition; it starts false, and the menu's orders history
    // click sets it true, while nothing in this function sets it back.
    val ordersHistory = remember { mutableStateOf(false) }


    FullscreenLoader()

    BannerLayout(modifier = Modifier
        .fillMaxSize()
        .background(surfaceLight)
    ) {

        NavigationStack {
            ModalNavigationDrawer(
                drawerContent = {
                    MenuView(
                        onDismissRequest = { closeMenu(scope, menuState) },
                        onOrdersHistoryClick = { ordersHistory.value = true }
                    )
                },
                drawerState = menuState,
                content = {
                    CompositionLocalProvider(LocalMenu provides { openMenu(scope, menuState) }) {
                        // Inside this provider, LocalMenu lets OrderStatusContainer open the drawer
                        // without holding menuState or scope.
                        OrderStatusContainer()
                    }
                }
            )

            // Receives the state object itself rather than its value, so it sees the change made
            // by the menu click.
            NavLink(isActive = ordersHistory) { OrdersHistoryScreen() }
        }
    }
}

/**
 * launch returns at once; the drawer animation runs in the scope from rememberCoroutineScope,
 * which is cancelled when WorkingView leaves composition.
 */
private fun openMenu(scope: CoroutineScope, state: DrawerState) {
    scope.launch { state.open() }
}

/**
 * Used as the menu's dismiss callback, closing the drawer in the same scope as openMenu.
 */
private fun closeMenu(scope: CoroutineScope, state: DrawerState) {
    scope.launch { state.close() }
}
