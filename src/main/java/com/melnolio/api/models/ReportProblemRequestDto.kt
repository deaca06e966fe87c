/*
 * Request body that reports a problem by its numeric code, sent as problem_code.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName

class ReportProblemRequestDto(
    @SerializedName("problem_code") val code: Int
)
