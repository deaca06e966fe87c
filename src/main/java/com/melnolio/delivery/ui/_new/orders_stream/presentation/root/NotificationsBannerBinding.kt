/*
 * Reacts to the current banner. When no banner is given, it resets the hidden-comment state by
 * calling the setter with null. When a banner is present, it does nothing.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import com.melnolio.delivery.ui._new.orders_stream.models.steps.generic.StepWithMerchantComment
import com.melnolio.delivery.ui.component.BannerData

private object NotificationsBannerBinding :
    (BannerData?, (StepWithMerchantComment?) -> Unit) -> Unit {

    override fun invoke(
        banner: BannerData?,
        setCommentHiddenState: (StepWithMerchantComment?) -> Unit
    ) {
        if (banner == null) {
            setCommentHiddenState(null)
        }
    }
}
