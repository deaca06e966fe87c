/*
 * Request body holding a problem code as a plain Int, serialized under problem_code.
 */
package com.melnolio.delivery.orders.models

import com.google.gson.annotations.SerializedName

class ReportProblemRequestDto (
    @SerializedName("problem_code")
    val code: Int
)
