package com.melnolio.repo.models

import com.google.gson.annotations.SerializedName
import kotlin.time.Duration

/**
 * @param code Код подтверждения
 * @param failuresCount Кол-во ошибок
 * @param averageFailInterval Средний интервал между ошибками.
 */
data class CodeConfirmation(
    @SerializedName("code") val code: String,
    @SerializedName("failuresCount") val failuresCount: Int,
    @SerializedName("averageFailInterval") val averageFailInterval: Duration,
)
