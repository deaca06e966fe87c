/*
 * Stores a Stage as its raw value. On reading, "dev" or "qa" in any case give Stable, an exact
 * fixed raw value gives its stage, and any other string becomes Dynamic.
 */
package com.melnolio.delivery.appconfig

import com.melnolio.delivery.preferences.Preference

internal class StageConverter : Preference.Converter<Stage> {

    override fun serialize(value: Stage): String {
        return value.rawValue
    }

    override fun deserialize(serialized: String): Stage {
        if (serialized.equals("dev", true) || serialized.equals("qa", true)) {
            return Stage.Stable
        }
        return Stage.STATIC.firstOrNull { it.rawValue == serialized } ?: Stage.Dynamic(serialized)
    }
}
