/*
 * Lists the supported regions, serialized by Gson under their names, each with a lowercase
 * two-letter country code.
 */
package com.melnolio.delivery.data

import com.google.gson.annotations.SerializedName

enum class Region(val countryIso2: String) {
    @SerializedName("Kazakhstan") Kazakhstan("kz"),
    @SerializedName("Brazil") Brazil("br"),
    @SerializedName("Peru") Peru("pe"),
}
