/*
 * A ConditionResult that carries one value, the otpCode string.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import com.melnolio.delivery.ui._new.orders_stream.service.ConditionResult

data class OTPConditionResult(
    val otpCode: String,
) : ConditionResult
