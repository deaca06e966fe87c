/*
 * Holds the process-wide status and navigation bar state, both derived in one shared scope.
 */
package com.melnolio.delivery.ui.state

import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

object SystemBars {

    /**
     * SupervisorJob stops a failure in one bar's collection from cancelling the other bar's.
     */
    private val scope = CoroutineScope(SupervisorJob())

    val statusBar: SystemBar = SystemBar(scope)

    val navigationBar: SystemBar = SystemBar(scope)

    fun resetAppearance(color: Color, contentStyle: SystemBar.ContentStyle) {
        statusBar.resetAppearance(color, contentStyle)
        navigationBar.resetAppearance(color, contentStyle)
    }
}
