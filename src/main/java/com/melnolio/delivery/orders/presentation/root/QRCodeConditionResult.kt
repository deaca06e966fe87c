package com.melnolio.delivery.orders.presentation.root

import com.melnolio.delivery.orders.services.ConditionResult

/**
 * Condition result that holds the QR content as a plain string.
 */
data class QRCodeConditionResult(
    val qr: String,
) : ConditionResult
