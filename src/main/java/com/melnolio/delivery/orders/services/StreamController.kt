/*
 * Contract for committing a domain step together with its evaluated condition results, which may
 * fail with an API error or a code confirmation error.
 */
package com.melnolio.delivery.orders.services

import com.melnolio.delivery.network.ApiError
import com.melnolio.delivery.orders.models.CodeConfirmationHasFailedException
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.types.IncorrectOTPWarningThresholdExceededException

interface StreamController {
    /**
     * Lists the exceptions for Java callers, since Kotlin has no checked exceptions.
     */
    @Throws(
        ApiError::class,
        CodeConfirmationHasFailedException::class,
        IncorrectOTPWarningThresholdExceededException::class
    )
    suspend fun commit(step: DomainStep, conditionsResult: List<ConditionResult>)
}
