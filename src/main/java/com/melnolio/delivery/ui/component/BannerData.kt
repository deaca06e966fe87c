/*
 * Describes one banner; posting it replaces whatever banner is current.
 */
package com.melnolio.delivery.ui.component

import com.melnolio.delivery.ui.text.LocalizedString
import java.util.UUID

data class BannerData(
    val title: LocalizedString,
    val detail: LocalizedString? = null,
    val type: BannerType,
    val onTap: (() -> Unit)? = null
) {
    /**
     * Sits outside the constructor, so equals ignores it and each instance, copies included, gets
     * a fresh id.
     */
    val id = UUID.randomUUID()

    fun post() {
        BannerHolder.bannerData.value = this
    }
}
