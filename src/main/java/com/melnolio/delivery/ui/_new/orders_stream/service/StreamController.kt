/*
 * Contract for committing a domain step together with the results of its conditions; commit
 * suspends and may throw the incorrect-OTP threshold exception or the code confirmation exception.
 */
package com.melnolio.delivery.ui._new.orders_stream.service

import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.types.IncorrectOTPWarningThresholdExceededException
import com.melnolio.repo.models.CodeConfirmationHasFailedException

interface StreamController {
    @Throws(IncorrectOTPWarningThresholdExceededException::class, CodeConfirmationHasFailedException::class)
    suspend fun commit(step: DomainStep, conditionsResult: List<ConditionResult>)
}
