/*
 * Carries a captured photo bitmap as a condition result.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.root

import android.graphics.Bitmap

import com.melnolio.delivery.ui._new.orders_stream.service.ConditionResult

import java.util.UUID

data class PhotoConditionResult(
    val photo: Bitmap,
) : ConditionResult {
    /**
     * Because it is declared in the body, the id is left out of equals and hashCode. Each instance
     * gets a fresh 32-character hex value.
     */
    val id = UUID.randomUUID().toString().replace("-", "")
}
