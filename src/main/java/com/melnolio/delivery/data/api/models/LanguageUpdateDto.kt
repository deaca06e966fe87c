/*
 * Request body that sends the chosen language under the JSON key primary_language.
 */
package com.melnolio.delivery.data.api.models

import com.google.gson.annotations.SerializedName

class LanguageUpdateDto constructor(
        @SerializedName("primary_language") val lang: String
)
