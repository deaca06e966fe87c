/*
 * Models the soft keyboard as either closed with zero height or opened with a given height.
 */
package com.melnolio.delivery.ui.state

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

sealed class Keyboard {

  abstract val height: Dp

  data object Closed : Keyboard() {

    override val height: Dp = 0.dp
  }

  data class Opened(override val height: Dp) : Keyboard()
}
