/*
 * Shows or hides the soft keyboard for a view, and drops repeated clicks that come too quickly.
 */
package com.melnolio.delivery.util.platform

import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import kotlin.math.abs

fun View.showIme() {
  when {
    // On API 30 and up with an insets controller, uses the insets API; otherwise it falls back to
    // InputMethodManager.
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
      && windowInsetsController != null -> windowInsetsController!!.show(WindowInsets.Type.ime())
    else -> context.requireSystemService<InputMethodManager>().showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
  }
}

fun View.hideIme() {
  when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
      && windowInsetsController != null -> windowInsetsController!!.hide(WindowInsets.Type.ime())
    else -> context.requireSystemService<InputMethodManager>().hideSoftInputFromWindow(windowToken, 0)
  }
}

fun View.safeClickListener(block: () -> Unit) {
  // Each listener keeps its own last-click time, and starting at 0 lets the first click through.
  var lastClick: Long = 0

  setOnClickListener {
    // If a click runs at 1000 ms, one at 1400 ms is ignored and one at 1600 ms runs.
    if (abs(lastClick - System.currentTimeMillis()) > 500) {
      lastClick = System.currentTimeMillis()

      block()
    }
  }
}
