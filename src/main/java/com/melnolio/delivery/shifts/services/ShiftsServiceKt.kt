/*
 * Builds the ShiftsService that uploads a selfie as a multipart form part through
 * ShiftsApiService.
 */
package com.melnolio.delivery.shifts.services

import com.melnolio.delivery.model.ImageData
import com.melnolio.delivery.model.toFile
import com.melnolio.delivery.network.ApiService
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

internal fun ShiftsService(apiServiceFactory: ApiService.Factory): ShiftsService {
    return object : ShiftsService {

        /**
         * A getter, so each access asks the factory for a service.
         */
        private val apiService: ShiftsApiService
            get() = apiServiceFactory.create(ShiftsApiService::class)

        override suspend fun sendSelfie(
            shiftId: String,
            courierId: String,
            selfie: ImageData
        ) {
            val mediaRequestBody = selfie.toFile()
                .asRequestBody(selfie.mediaType.toMediaTypeOrNull())
            // The part is named file and carries the image's own name as its file name.
            val multiPart = MultipartBody.Part.createFormData(
                "file",
                selfie.name,
                mediaRequestBody
            )

            apiService.sendSelfie(
                shiftId = shiftId,
                courierId = courierId,
                image = multiPart
            )
        }
    }
}
