/*
 * Carries an otpCode string as the result of a condition check.
 */
package com.melnolio.delivery.orders.presentation.root

import com.melnolio.delivery.orders.services.ConditionResult

data class OTPConditionResult(
    val otpCode: String,
) : ConditionResult
