/*
 * Ties the camera view's start and stop to a host lifecycle: ON_RESUME starts it and ON_PAUSE
 * stops it. The started flag lets super run only on a real change of state.
 */
package com.melnolio.delivery.camera

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.camerakit.CameraKitView

/**
 * Camera View that is aware of the current Lifecycle of the parent [LifecycleOwner]
 */
internal class LifecycleAwareCameraView(context: Context) : CameraKitView(context) {

  private var started = false

  private val observer = LifecycleEventObserver { _, event ->
    when (event) {
      Lifecycle.Event.ON_RESUME -> onStart()
      Lifecycle.Event.ON_PAUSE -> onStop()
      else -> Unit
    }
  }

  var lifecycle: Lifecycle? = null
    set(value) {
      // Removing from the old lifecycle first keeps a single observer attached. Reassigning the
      // same lifecycle does nothing.
      if (field != value) {
        field?.removeObserver(observer)
        value?.addObserver(observer)
        field = value
        // With no lifecycle attached, no ON_PAUSE can arrive, so a running view is stopped here.
        if (value == null && started) {
          onStop()
        }
      }
    }

  override fun onStart() {
    if (!started) {
      started = true
      super.onStart()
    }
  }

  override fun onStop() {
    if (started) {
      started = false
      super.onStop()
    }
  }
}
