/*
 * Carries a QR code string as a condition result, and results are equal when their strings match.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import com.melnolio.delivery.ui._new.orders_stream.service.ConditionResult

data class QRCodeConditionResult(
    val qr: String
) : ConditionResult
