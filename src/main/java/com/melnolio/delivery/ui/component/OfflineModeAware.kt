/*
 * Adds a random key to the active map of the LocalOfflineModeAwareComponents object while this
 * composable stays composed, and removes it on disposal.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import java.util.UUID

@Composable
fun OfflineModeAware() {
    val key = remember { UUID.randomUUID().toString() }
    val components = LocalOfflineModeAwareComponents.current
    // The Unit key runs the effect once per entry into composition. The remembered key keeps the
    // add and the removal paired.
    DisposableEffect(Unit) {
        components.active[key] = Unit
        onDispose {
            components.active -= key
        }
    }
}

/**
 * Callers with no provider above them share one lazily created default object.
 */
val LocalOfflineModeAwareComponents = compositionLocalOf { OfflineModeAwareComponents() }
