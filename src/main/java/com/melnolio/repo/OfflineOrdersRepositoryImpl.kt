package com.melnolio.repo

import com.melnolio.api.models.ActualDateTimeRequestDto
import com.melnolio.delivery.network.ApiError
import com.melnolio.delivery.network.ErrorCode

import org.joda.time.Instant

/**
 * Epoch millis become the server date string via toServerDateTime.
 */
private fun ActualDateTimeRequestDto(instant: Long): ActualDateTimeRequestDto {
    return ActualDateTimeRequestDto(dateTime = Instant.ofEpochMilli(instant).toServerDateTime())
}

/**
 * Only an ApiError with code NOT_ALLOWED matches; other failures return false.
 */
private fun Throwable.isRequestNotAllowed(): Boolean {
    return this is ApiError && code == ErrorCode.NOT_ALLOWED
}

private const val LOG_TAG = "#OFFLINE"
