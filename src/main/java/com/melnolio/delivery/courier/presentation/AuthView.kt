/*
 * Composes the sign-in UI as a banner layout that wraps a navigation stack whose first screen is
 * region selection.
 */
package com.melnolio.delivery.courier.presentation

import androidx.compose.runtime.Composable

import com.melnolio.delivery.courier.presentation.region.RegionSelectionScreen
import com.melnolio.delivery.ui.component.BannerLayout
import com.melnolio.delivery.ui.component.NavigationStack

@Composable
internal fun AuthView() {
    BannerLayout {
        NavigationStack {
            RegionSelectionScreen()
        }
    }
}
