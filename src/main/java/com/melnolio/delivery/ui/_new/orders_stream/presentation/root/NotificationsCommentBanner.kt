/*
 * Maps a step that carries a merchant comment to its comment-changed banner. A null step gives
 * null, so no banner data is produced.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import com.melnolio.delivery.ui._new.orders_stream.models.steps.generic.StepWithMerchantComment
import com.melnolio.delivery.ui.component.BannerData

private object NotificationsCommentBanner : (StepWithMerchantComment?) -> BannerData? {

    override fun invoke(
        comment: StepWithMerchantComment?
    ): BannerData? {
        return comment?.commentChangedBanner()
    }
}
