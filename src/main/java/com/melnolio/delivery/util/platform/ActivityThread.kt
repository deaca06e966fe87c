/*
 * Reads the current process name by reflection and returns null on failure.
 */
package com.melnolio.delivery.util.platform

/**
 * The hidden android.app.ActivityThread, reached by reflection.
 */
internal object ActivityThread {

    fun currentProcessNameOrNull(): String? = try {
        // The method is static, so invoke gets a null receiver; a result that is not a String also
        // yields null.
        Class.forName("android.app.ActivityThread").getMethod("currentProcessName").invoke(null) as? String
    } catch (e: Exception) {
        null
    }
}
