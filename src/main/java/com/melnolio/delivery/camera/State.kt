/*
 * Models the camera screen's states: initial, capturing, and saving or saved. Saving and saved
 * carry a bitmap; saved also carries its file.
 */
package com.melnolio.delivery.camera

import android.graphics.Bitmap
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

internal sealed interface State {

  data object Initial : State

  sealed interface WithBitmap : State {
    val bitmap: Bitmap
  }

  data class Saving(override val bitmap: Bitmap) : WithBitmap

  data class Saved(
    override val bitmap: Bitmap,
    val file: File,
  ) : WithBitmap

  class Capturing : State {

    val consumed = AtomicBoolean(false)

    /**
     * compareAndSet lets only the first caller get true, even across threads. Every later call
     * returns false.
     */
    fun consume(): Boolean = consumed.compareAndSet(false, true) // returns is consumed successfully
  }
}
