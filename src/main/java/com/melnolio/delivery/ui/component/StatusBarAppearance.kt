/*
 * Lets a composable request a status bar color, content style and priority for as long as it stays
 * composed. A random id separates its request from others.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.melnolio.delivery.ui.state.StatusBar
import java.util.UUID

/**
 * Compose-обёртка для [StatusBar.updateAppearance]. Кладёт ключ в
 * `remember`, обновляет appearance на каждой побочной стадии SideEffect,
 * сбрасывает — в `onDispose`.
 */
@Composable
fun StatusBarAppearance(
    color: Color = Color.Unspecified,
    contentStyle: StatusBar.ContentStyle = StatusBar.ContentStyle.AUTO,
    priority: StatusBar.Priority = StatusBar.Priority.NORMAL,
) {
    // The key stays the same across recompositions, so every update and the final drop use one id.
    val key = remember { UUID.randomUUID().toString() }

    // Runs after every successful recomposition, so changed parameters reach StatusBar without
    // needing effect keys.
    SideEffect {
        StatusBar.updateAppearance(key, color, contentStyle, priority)
    }

    // With the Unit key, the drop happens only when the composable leaves composition.
    DisposableEffect(Unit) {
        onDispose { StatusBar.dropAppearance(key) }
    }
}
