package com.melnolio.delivery.orders.models.steps.generic

import com.melnolio.delivery.orders.models.steps.DomainStep

interface StepWithMerchantComment : DomainStep {
    /**
     * Null when the merchant left no comment.
     */
    val merchantComment: String?
}
