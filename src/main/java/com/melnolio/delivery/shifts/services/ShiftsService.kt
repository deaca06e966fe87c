/*
 * Declares the upload of a courier's selfie for a shift.
 */
package com.melnolio.delivery.shifts.services

import com.melnolio.delivery.model.ImageData

interface ShiftsService {

    suspend fun sendSelfie(
        shiftId: String,
        courierId: String,
        selfie: ImageData
    )
}
