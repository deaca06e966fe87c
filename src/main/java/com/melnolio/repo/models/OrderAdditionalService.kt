/*
 * Describes an extra service on an order, keyed by uuid, with a code and a name.
 */
package com.melnolio.repo.models

import com.google.gson.annotations.SerializedName

data class OrderAdditionalService(

    @SerializedName("uuid")
    val uuid: String,

    @SerializedName("code_name")
    val code_name: AdditionalService? = AdditionalService.NONE,

    @SerializedName("name")
    val name: String
) {
    /**
     * code_name can still be null after parsing, so this reads NONE in its place.
     */
    val codeName: AdditionalService get() = code_name ?: AdditionalService.NONE
}
