/*
 * Wraps a language string, which Gson names primary_language.
 */
package com.melnolio.api.models

import com.google.gson.annotations.SerializedName

data class LanguageUpdateDto(
        @SerializedName("primary_language")
        val lang: String
)
