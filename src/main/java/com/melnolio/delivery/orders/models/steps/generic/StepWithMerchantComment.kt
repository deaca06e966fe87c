package com.melnolio.delivery.orders.models.steps.generic

import com.melnolio.delivery.orders.models.steps.DomainStep

interface StepWithMerchantComment : DomainStep {
    /**
     * Declared non-null, so implementers must always supply a String here.
     */
    val merchantComment: String
}
