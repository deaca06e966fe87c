/*
 * Contract for recording that a named screen was shown, with optional extra parameters.
 */
package com.melnolio.delivery.ui.analytics

interface ScreenViewEventLogger {
    fun logScreenView(name: String, extraParams: Map<String, Any> = emptyMap())
}
