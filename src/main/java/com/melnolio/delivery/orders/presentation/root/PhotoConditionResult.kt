/*
 * Carries a photo as a condition result. Its random 32-character id lies outside data-class
 * equality and copy.
 */
package com.melnolio.delivery.orders.presentation.root

import android.graphics.Bitmap

import com.melnolio.delivery.orders.services.ConditionResult

import java.util.UUID

data class PhotoConditionResult(
    val photo: Bitmap,
) : ConditionResult {
    val id: String = UUID.randomUUID().toString().replace("-", "")
}
