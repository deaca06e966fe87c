/*
 * Shows a camera screen where the user takes a photo, previews it and, on save, hands it back to
 * the opening screen as a fragment result under the request key from its arguments. A tap on take
 * goes through captureImage to onImageCaptured. That method writes the bytes to a JPEG in the
 * cache directory on the IO dispatcher, then wires save and cancel to that file. The calling
 * screen registers with bindResultListener using the same key it put under KEY_REQUEST_KEY. Camera
 * start and stop follow onResume and onPause, and the status bar appearance lasts as long as the
 * view, by key.
 */
package com.melnolio.delivery.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import coil.load
import com.melnolio.delivery.R
import com.melnolio.delivery.analytics.Analytics
import com.melnolio.delivery.databinding.FragmentPhotoBinding
import com.melnolio.delivery.model.ImageData
import com.melnolio.delivery.model.toJpegImageData
import com.melnolio.delivery.shifts.analytics.ShiftEvent
import com.melnolio.delivery.ui.order.REQUEST_KEY_SELFIE
import com.melnolio.delivery.ui.state.StatusBar
import com.melnolio.delivery.util.platform.safeClickListener
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

class PhotoFragment : BaseFragment() {

    internal lateinit var binding: FragmentPhotoBinding
    /**
     * Random per instance, so updateAppearance here and dropAppearance in onDestroyView refer to
     * this fragment's entry only.
     */
    private val key = UUID.randomUUID().toString()
    internal val analytics: Analytics by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPhotoBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        StatusBar.updateAppearance(
            key,
            Color.Black,
            StatusBar.ContentStyle.LIGHT,
            StatusBar.Priority.MAX
        )

        // Missing arguments or a missing KEY_FRONT both give false, so the back camera is the
        // default.
        val front = arguments?.getBoolean(KEY_FRONT) == true
        with(binding.camera) {
            // CameraKit values: facing 1 = front, 0 = back; flash 0 = off
            facing = if (front) 1 else 0
            flash = 0
        }
        // The preview stays hidden until a capture arrives.
        binding.previewHolder.isGone = true

        binding.flip.safeClickListener {
            binding.camera.toggleFacing()
        }

        binding.take.safeClickListener {
            binding.camera.captureImage { view, image ->
                onImageCaptured(view.context, image!!)
            }
        }

        // The flash toggle appears only when the screen opens on the back camera and the camera
        // reports a flash; flipping to the front camera later leaves it visible.
        if (!front && binding.camera.hasFlash()) {
            with(binding.flash) {
                isVisible = true
                safeClickListener {
                    // flash 1 = on, 0 = off
                    if (binding.camera.flash == 1) {
                        binding.camera.flash = 0
                        setImageResource(R.drawable.ic_flashlight_off)
                    } else {
                        binding.camera.flash = 1
                        setImageResource(R.drawable.ic_flashlight)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        StatusBar.dropAppearance(key)
    }

    private fun onImageCaptured(context: Context, image: ByteArray) {
        // The preview is shown at once, but its image loads only after saveJpeg returns.
        binding.previewHolder.isVisible = true
        lifecycleScope.launch {
            val capturedImage = saveJpeg(context.applicationContext, image)
            // These listeners are set again on each capture, so save and cancel act on the latest
            // file. With no request key, save still navigates up but sends no result.
            binding.save.safeClickListener {
                arguments?.getString(KEY_REQUEST_KEY)?.let { requestKey ->
                    val result = bundleOf(
                        KEY_CAPTURED_IMAGE to capturedImage.toJpegImageData()
                    )
                    parentFragmentManager.setFragmentResult(requestKey, result)
                }
                findNavController().navigateUp()
            }
            binding.cancel.safeClickListener {
                // The analytics event is posted only for the selfie request key.
                if (arguments?.getString(KEY_REQUEST_KEY) == REQUEST_KEY_SELFIE) {
                    analytics.post(ShiftEvent.ClickToCancelShiftStarted43())
                }
                // Cancel only hides the preview so another shot can be taken; the cached file is
                // left in place.
                binding.previewHolder.isGone = true
                binding.preview.setImageDrawable(null)
            }
            binding.preview.load(capturedImage)
        }
    }

    /**
     * Decodes the JPEG bytes to a bitmap and re-encodes it at quality 100 into a cache file named
     * by the current time in milliseconds.
     */
    private suspend fun saveJpeg(context: Context, jpeg: ByteArray): File {
        return File(context.cacheDir, "${System.currentTimeMillis()}.jpg")
            .also { outFile ->
                withContext(Dispatchers.IO) {
                    outFile.outputStream().use { out ->
                        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
                            .compress(Bitmap.CompressFormat.JPEG, 100, out)
                    }
                }
            }
    }

    override fun onResume() {
        super.onResume()
        binding.camera.onStart()
    }

    override fun onPause() {
        // The camera is stopped before super.onPause, mirroring onResume, which starts it after
        // super.
        binding.camera.onStop()
        super.onPause()
    }

    companion object {

        private const val KEY_CAPTURED_IMAGE = "capturedImage"

        /**
         * Listens on the fragment's parent fragment manager with the fragment as lifecycle owner;
         * onResult runs only when the bundle holds an ImageData under KEY_CAPTURED_IMAGE.
         */
        fun bindResultListener(
            fragment: Fragment,
            requestKey: String,
            onResult: (ImageData) -> Unit
        ) {
            fragment.parentFragmentManager.setFragmentResultListener(
                requestKey,
                fragment
            ) { _, result ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.getParcelable(KEY_CAPTURED_IMAGE, ImageData::class.java)
                }
                // The value passed to onResult comes from this untyped read on every SDK level;
                // the as? cast drops anything that is not ImageData.
                @Suppress("DEPRECATION")
                val parcelable: Parcelable? = result.getParcelable(KEY_CAPTURED_IMAGE)
                (parcelable as? ImageData)?.let(onResult)
            }
        }

        /**
         * Argument keys the caller sets when opening this screen.
         */
        const val KEY_FRONT = "front"
        const val KEY_REQUEST_KEY = "requestKey"
    }
}
