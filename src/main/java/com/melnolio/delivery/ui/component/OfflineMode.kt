/*
 * Tracks which composables allow offline mode: each call registers its key in the shared active
 * map while allowed and removes it when disallowed or disposed.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import java.util.UUID

val LocalOfflineModeAwareComponents = staticCompositionLocalOf {
  OfflineModeAwareComponents()
}

@Composable
fun AllowOfflineMode(
  key: String = remember { UUID.randomUUID().toString() }
) {
  OfflineMode(true, key)
}

@Composable
fun OfflineMode(
  isAllowed: Boolean,
  key: String = remember { UUID.randomUUID().toString() }
) {
  val components = LocalOfflineModeAwareComponents.current

  LaunchedEffect(isAllowed) {
    if (isAllowed) {
      components.active[key] = Unit
    } else {
      components.active.remove(key)
    }
  }
  // Keyed on Unit, so removal happens only when the composable leaves the composition, not on each
  // change of isAllowed.
  DisposableEffect(Unit) {
    onDispose {
      components.active.remove(key)
    }
  }
}
