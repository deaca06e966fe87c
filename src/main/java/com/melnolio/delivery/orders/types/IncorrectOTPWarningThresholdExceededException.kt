/*
 * Wraps a failed code confirmation to signal that a failure-count threshold was reached.
 */
package com.melnolio.delivery.orders.types

import com.melnolio.delivery.orders.models.CodeConfirmationHasFailedException

internal class IncorrectOTPWarningThresholdExceededException(
    override val cause: CodeConfirmationHasFailedException
) : Exception(cause)
