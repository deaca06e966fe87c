/*
 * Raised when a failed code confirmation hits a multiple of the warning threshold, keeping the
 * original failure as cause.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import com.melnolio.repo.models.CodeConfirmationHasFailedException

class IncorrectOTPWarningThresholdExceededException(override val cause: CodeConfirmationHasFailedException) :
  Exception(cause)
