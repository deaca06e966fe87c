/*
 * Domain steps that also expose a merchant comment as a string.
 */
package com.melnolio.delivery.ui._new.orders_stream.models.steps.generic

import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep

interface StepWithMerchantComment : DomainStep {
    val merchantComment: String
}
