/*
 * Locks ProgressIndicatorHolder under this instance's key while enabled is true, and unlocks it
 * when enabled turns false or the composable is disposed.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import java.util.UUID

@Composable
fun InProgress(enabled: Boolean) {
    // The random key is remembered across recompositions, so every lock and unlock from one
    // instance uses the same identity.
    val key = remember { UUID.randomUUID().toString() }

    LaunchedEffect(enabled) {
        if (enabled) {
            ProgressIndicatorHolder.lock(key)
        } else {
            ProgressIndicatorHolder.unlock(key)
        }
    }

    DisposableEffect(Unit) {
        // releases the lock when this composable leaves the composition
        onDispose {
            ProgressIndicatorHolder.unlock(key)
        }
    }
}
