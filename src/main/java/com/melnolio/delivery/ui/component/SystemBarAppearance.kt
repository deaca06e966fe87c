/*
 * Lets composables request a color, content style and priority for the status bar, the navigation
 * bar or both, with each request filed under a string key. Each wrapper forwards to
 * SystemBarAppearance. SystemBarAppearance pushes the values to the given SystemBar after each
 * successful recomposition and drops that key's entry on dispose. The default key is a random UUID
 * remembered at the call site, so it stays the same across recompositions.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.melnolio.delivery.ui.state.SystemBar
import com.melnolio.delivery.ui.state.SystemBars
import java.util.UUID

@Composable
fun StatusBarAppearance(
    color: Color = Color.Unspecified,
    style: SystemBar.ContentStyle = SystemBar.ContentStyle.AUTO,
    priority: SystemBar.Priority = SystemBar.Priority.NORMAL,
    key: String = remember { UUID.randomUUID().toString() },
) {
    SystemBarAppearance(
        systemBar = SystemBars.statusBar,
        color = color,
        style = style,
        priority = priority,
        key = key,
    )
}

@Composable
fun NavigationBarAppearance(
    color: Color = Color.Unspecified,
    style: SystemBar.ContentStyle = SystemBar.ContentStyle.AUTO,
    priority: SystemBar.Priority = SystemBar.Priority.NORMAL,
    key: String = remember { UUID.randomUUID().toString() },
) {
    SystemBarAppearance(
        systemBar = SystemBars.navigationBar,
        color = color,
        style = style,
        priority = priority,
        key = key,
    )
}

/**
 * Both bars get the same key. Each bar receives its own update and drop calls under that key.
 */
@Composable
fun SystemBarsAppearance(
    color: Color = Color.Unspecified,
    style: SystemBar.ContentStyle = SystemBar.ContentStyle.AUTO,
    priority: SystemBar.Priority = SystemBar.Priority.NORMAL,
    key: String = remember { UUID.randomUUID().toString() },
) {
    SystemBarAppearance(
        systemBar = SystemBars.statusBar,
        color = color,
        style = style,
        priority = priority,
        key = key,
    )
    SystemBarAppearance(
        systemBar = SystemBars.navigationBar,
        color = color,
        style = style,
        priority = priority,
        key = key,
    )
}

/**
 * Call sites that pass the same explicit key write under that same key. With the default, each
 * call site gets its own key.
 */
@Composable
fun SystemBarAppearance(
    systemBar: SystemBar,
    color: Color = Color.Unspecified,
    style: SystemBar.ContentStyle = SystemBar.ContentStyle.AUTO,
    priority: SystemBar.Priority = SystemBar.Priority.NORMAL,
    key: String = remember { UUID.randomUUID().toString() },
) {
    // This runs after every successful recomposition, so new color, style or priority values reach
    // the bar without restarting the keyed DisposableEffect below.
    SideEffect {
        systemBar.updateAppearance(key, color, style, priority)
    }

    // Removes this key's appearance when the composable leaves the composition
    DisposableEffect(key) {
        // The effect is keyed on key, so when the key changes the entry under the previous key
        // is dropped.
        onDispose {
            systemBar.dropAppearance(key)
        }
    }
}
