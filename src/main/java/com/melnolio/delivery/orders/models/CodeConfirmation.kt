package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName
import kotlin.time.Duration

/**
 * код подтверждения получения со стороны клиента
 */
data class CodeConfirmation(
    /** код */
    @SerializedName("code")
    val code: String,
    /** кол-во неудачных попыток подтверждения */
    @SerializedName("failuresCount")
    val failuresCount: Int,
    /** средний интервал между неудачными попытками подтверждения */
    @SerializedName("averageFailInterval")
    val averageFailInterval: Duration
)
