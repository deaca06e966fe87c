/*
 * Extra order services, which Gson matches to their JSON names.
 */
package com.melnolio.repo.models

import com.google.gson.annotations.SerializedName

enum class AdditionalService {
    NONE,
    @SerializedName("leave_at_the_door") leave_at_the_door
}
