/*
 * Wraps a step, giving it a copy of its base whose problem category is QR; the copy is made once,
 * at construction.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons

import com.melnolio.delivery.ui._new.orders_stream.models.steps.BaseStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.types.ReportProblemCategory

class QRCodeStep(wrapped: DomainStep) : DomainStep {
    override var base: BaseStep = wrapped.base.copy(reportProblemCategory = ReportProblemCategory.QR)
}
