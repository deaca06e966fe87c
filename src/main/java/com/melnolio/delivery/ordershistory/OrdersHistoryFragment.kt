/*
 * Hosts OrdersHistoryScreen in the fragment's Compose view, wrapped in ProvideDismiss.
 */
package com.melnolio.delivery.ordershistory

import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.findNavController
import com.melnolio.delivery.ui.component.ProvideDismiss
import com.melnolio.delivery.ui.fragment.ComposeFragment

class OrdersHistoryFragment : ComposeFragment() {

    override fun onComposeViewCreated(view: ComposeView) {
        view.setContent {
            // The bound reference calls findNavController() when this content composes, so the
            // fragment must be inside a navigation host by then.
            ProvideDismiss(findNavController()::navigateUp) {
                OrdersHistoryScreen()
            }
        }
    }
}
