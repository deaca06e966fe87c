/*
 * Builds an OrderPhotoService that sends each image as a multipart part named "photo" to the
 * orders API. Delivery and refund uploads also send an "actual_datetime" part, formatted from the
 * Instant by toServerDateTime. The API client is requested from the factory on every access of
 * apiService. Results are discarded.
 */
package com.melnolio.delivery.orders.services

import com.melnolio.delivery.model.ImageData
import com.melnolio.delivery.network.ApiService

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.joda.time.Instant
import org.joda.time.format.ISODateTimeFormat

fun OrderPhotoService(
    apiServiceFactory: ApiService.Factory,
): OrderPhotoService = object : OrderPhotoService {

    override suspend fun orderReceivePhoto(orderId: String, file: ImageData) {
        apiService.orderReceivePhoto(orderId, file.toRequestBody("photo"))
    }

    override suspend fun orderDeliverPhoto(orderId: String, time: Instant, file: ImageData) {
        val dateTime = time
            .toServerDateTime()
            .let { MultipartBody.Part.createFormData("actual_datetime", it) }
        apiService.orderDeliverPhoto(
            orderId,
            dateTime,
            file.toRequestBody("photo"),
        )
    }

    override suspend fun orderRefundPhoto(orderId: String, time: Instant, file: ImageData) {
        val dateTime = time
            .toServerDateTime()
            .let { MultipartBody.Part.createFormData("actual_datetime", it) }
        apiService.orderRefundDeliveryPhoto(
            orderId,
            dateTime,
            file.toRequestBody("photo"),
        )
    }

    // A getter, not a stored property, so the factory's create is called again for each upload.
    private val apiService: OrdersApiService
        get() = apiServiceFactory.create(OrdersApiService::class)
}

/**
 * Wraps the file at path as a form part under name, with the file's own name as filename; a
 * mediaType that cannot be parsed gives a body with no content type.
 */
private fun ImageData.toRequestBody(name: String): MultipartBody.Part {
    val file = File(path)
    val body = file.asRequestBody(mediaType.toMediaTypeOrNull())
    return MultipartBody.Part.createFormData(name, file.name, body)
}

/**
 * Prints year-month-day, then 'T', hours, minutes, seconds and three-digit milliseconds, with no
 * zone offset in the text.
 */
fun Instant.toServerDateTime(): String {
    val dateTimeFormatter = ISODateTimeFormat.dateHourMinuteSecondMillis()
    return dateTimeFormatter.print(this)
}
