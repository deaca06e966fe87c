/*
 * Focuses the given requester again each time the window regains focus.
 */
package com.melnolio.delivery.ui.modifier

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalWindowInfo

/**
 * Attaches [requester] and requests focus each time the window gains focus.
 */
fun Modifier.requestFocusOnWindowFocused(requester: FocusRequester): Modifier = composed {
    val windowInfo = LocalWindowInfo.current
    // Keyed on the window info and the requester, so passing a different requester restarts the
    // collection.
    LaunchedEffect(windowInfo, requester) {
        // snapshotFlow emits whenever the focused flag changes; losing focus does nothing.
        snapshotFlow { windowInfo.isWindowFocused }.collect { focused ->
            if (focused) requester.requestFocus()
        }
    }
    // Attaching the requester here gives requestFocus a node to focus.
    focusRequester(requester)
}
