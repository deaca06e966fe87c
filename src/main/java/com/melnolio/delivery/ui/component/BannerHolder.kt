/*
 * Shares the current banner, or null for none, across the app.
 */
package com.melnolio.delivery.ui.component

import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

object BannerHolder {
    val bannerData = MutableStateFlow<BannerData?>(null)

    fun hide(id: UUID) {
        bannerData.update {
            // Clears only if this banner is still current, so a stale hide leaves a newer banner
            // showing.
            if (it != null && it.id == id) null else it
        }
    }
}
