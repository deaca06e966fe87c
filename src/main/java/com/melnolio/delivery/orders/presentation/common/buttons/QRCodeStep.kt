/*
 * Wraps a step and exposes its base data with the problem category set to QR.
 */
package com.melnolio.delivery.orders.presentation.common.buttons

import com.melnolio.delivery.orders.models.steps.BaseStep
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.types.ReportProblemCategory

class QRCodeStep(wrapped: DomainStep) : DomainStep {
    override var base: BaseStep = wrapped.base.copy(problemsCategory = ReportProblemCategory.QR)
}
