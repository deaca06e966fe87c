// Plain stand-in for CameraKit's CameraKitView (com.camerakit), which is not served here and needs a
// device camera. Only the members the app calls (camera/*, ui/PhotoFragment); a capture gives a
// small solid JPEG.
package com.camerakit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import java.io.ByteArrayOutputStream

open class CameraKitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    fun interface ImageCallback {
        fun onImage(view: CameraKitView, jpeg: ByteArray)
    }

    /** 0 is the back camera, 1 the front one. */
    var facing: Int = 0

    /** 0 is off, 1 on. */
    var flash: Int = 0

    private var focus: Int = 0

    /** The stand-in camera has no flash unit. */
    fun hasFlash(): Boolean = false

    fun toggleFacing() {
        facing = 1 - facing
    }

    open fun onStart() {}

    open fun onStop() {}

    fun setFocus(focus: Int) {
        this.focus = focus
    }

    fun removeCameraListener() {}

    fun captureImage(callback: ImageCallback) {
        val bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.GRAY)
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        bitmap.recycle()
        callback.onImage(this, out.toByteArray())
    }
}
