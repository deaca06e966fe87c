@file:JvmName("KeyboardKt")

package com.melnolio.delivery.ui.state

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp

@Composable
fun keyboardAsState(): State<Keyboard> {
  // Starts Closed until the first layout pass; remember keeps one State across recompositions.
  val keyboardState = remember { mutableStateOf<Keyboard>(Keyboard.Closed) }
  val view = LocalView.current
  val density = LocalDensity.current
  DisposableEffect(view) {
    val listener = ViewTreeObserver.OnGlobalLayoutListener {
      val r = Rect()
      view.getWindowVisibleDisplayFrame(r)
      val screenHeight = view.rootView.height
      // r.bottom is the position above soft keypad or device button.
      // If keypad is shown, the r.bottom is smaller than that before.
      val keypadHeight = screenHeight - r.bottom

      // 0.15 ratio is perhaps enough to determine keypad height.
      val keypadHeightDp = with(density) { keypadHeight.toDp() } - 56.dp
      // Example: a 2400 px root view counts as opened only when the gap exceeds 360 px.
      keyboardState.value = if (keypadHeight > screenHeight * 0.15) {
        Keyboard.Opened(keypadHeightDp)
      } else {
        Keyboard.Closed
      }
    }
    view.viewTreeObserver.addOnGlobalLayoutListener(listener)
    // Removing the listener stops updates to a view that left composition; a new view
    // re-registers.
    onDispose {
      view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
  }
  return keyboardState
}
