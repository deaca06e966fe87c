/*
 * Supported regions, each mapped to a two-letter country code.
 */
package com.melnolio.repo

import com.google.gson.annotations.SerializedName

/**
 * Gson reads and writes each constant by its English name.
 */
enum class Region(val countryIso2: String) {

    @SerializedName("Kazakhstan")
    Kazakhstan("kz"),
    @SerializedName("Brazil")
    Brazil("br"),
    @SerializedName("Peru")
    Peru("pe"),
}
