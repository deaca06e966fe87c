/*
 * Turns a failed Retrofit response into an ApiError that carries an ErrorCode derived from the
 * HTTP status, plus any domain errors parsed from the JSON error body. Parsing uses a private Gson
 * instance with a custom adapter for Error. Any parse failure falls back to an ApiError with an
 * empty error list, so it never escapes toApiError.
 */
package com.melnolio.delivery.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import retrofit2.HttpException
import retrofit2.Response

/**
 * The message comes from cause.toString().
 */
class ApiError(
    val code: ErrorCode,
    val errors: List<Error> = emptyList(),
    cause: Throwable,
) : Exception(cause) {
    data class Error(
        /**
         * Ошибки предметной области
         */
        @SerializedName("type")
        val type: String,

        /**
         * Поля, вызвавшие ошибку
         */
        @SerializedName("fields")
        val fields: List<String>,

        /**
         * Локализованное сообщение, если прислал сервер
         */
        @SerializedName("message")
        val message: String,
    )
}

val ApiError.isWrongRequest get() = code == ErrorCode.WRONG_REQUEST

/**
 * True only when isClientError() holds and at least one error has one of the three
 * wrong-confirmation-code types.
 */
val ApiError.isConfirmationCodeWrong
    get() = isClientError() && errors.any {
        it.type == "WRONG_CLIENT_CONFIRMATION_CODE" ||
            it.type == "WRONG_MERCHANT_CONFIRMATION_CODE" ||
            it.type == "WRONG_ORDER_REFUND_CONFIRMATION_CODE"
    }

/**
 * Skips blank messages: a blank first message followed by "Retry" yields "Retry", and all-blank
 * messages yield null.
 */
fun ApiError.firstMessageOrNull(): String? =
    errors.firstNotNullOfOrNull { error -> error.message.takeIf { it.isNotBlank() } }

fun Response<*>.toApiError(): ApiError {
    val httpException = HttpException(this)

    val errorCode = code().toErrorCode()

    val errorBody = errorBody() ?: return ApiError(code = errorCode, cause = httpException)

    return try {
        val response: ErrorResponse = gson.fromJson(errorBody.charStream(), ErrorResponse::class.java)

        ApiError(
            code = errorCode,
            errors = response.errors?.requireNoNulls().orEmpty(),
            cause = httpException,
        )
    } catch (throwable: Throwable) {
        ApiError(code = errorCode, cause = httpException)
    }
}

private fun Int.toErrorCode(): ErrorCode = when (this) {
    204 -> ErrorCode.EMPTY_RESULT
    // 400 and 422 both map to WRONG_REQUEST, and any unlisted status, such as 500, becomes
    // UNKNOWN.
    400, HTTP_UNPROCESSABLE_CONTENT -> ErrorCode.WRONG_REQUEST
    403 -> ErrorCode.NOT_ALLOWED
    else -> ErrorCode.UNKNOWN
}

private const val HTTP_UNPROCESSABLE_CONTENT = 422

private val gson: Gson = GsonBuilder()
    .registerTypeAdapter(ApiError.Error::class.java, ErrorTypeAdapter())
    .create()
