/*
 * Turns a photo, given as a file path or a media id, into a downscaled and upright JPEG temp file.
 * The suspend entry point runs the blocking method on the IO dispatcher. That method first reads
 * only the image bounds to choose a sample size. It then reads the EXIF orientation and decodes
 * the pixels from fresh streams, rotates the bitmap, compresses it to the file and recycles the
 * bitmaps. All three reads resolve the source by the same rule.
 */
package com.melnolio.delivery.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.min
import kotlin.math.roundToInt
import timber.log.Timber

class ImageService(
    private val context: Context
) {

    companion object {
        private const val PREFIX_IMG = "img"
        private const val SUF_JPG = ".jpg"
        private const val MEDIA_URI = "content://media/%s"
    }

    suspend fun resizeImageFile(source: String): File = withContext(Dispatchers.IO) {
        return@withContext resizeImageFileBlocking(source)
    }

    private fun rotateImage(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    /**
     * @return temp file with resized and rotated image taken by [source]
     * Uses BitmapFactory to decode file and remove EXIF data
     */
    @Deprecated("Use resizeImageFile instead", ReplaceWith("resizeImageFile"))
    fun resizeImageFileBlocking(source: String): File {
        val file = File.createTempFile(PREFIX_IMG, SUF_JPG)

        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true

        // On Android 10 and later, a source that is not an existing file is read as a media
        // content URI built from it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !File(source).exists()) {
            val stream = context.contentResolver.openInputStream(
                Uri.parse(MEDIA_URI.format(source))
            )
            stream?.use { BitmapFactory.decodeStream(it, null, options) }
        } else {
            BitmapFactory.decodeFile(source, options)
        }

        var imageMinSize = min(options.outWidth, options.outHeight)
        // The sample size aims the shorter side near 2500 px: 6000x4000 gives 4000/2500 = 1.6,
        // which rounds to 2, and 3000x2000 gives 0.8, which rounds to 1, so it decodes at full
        // size.
        val inSampleSize = imageMinSize / 2500f

        options.inJustDecodeBounds = false
        options.inSampleSize = inSampleSize.roundToInt()

        // Each read opens a new stream because the bounds pass and the EXIF parse consume the
        // streams they read.
        val exif = openStream(source).use { ExifInterface(it) }
        val resizedBitmap = openStream(source).use { BitmapFactory.decodeStream(it, null, options) }!!
        val orientation = exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_UNDEFINED
        )
        val rotatedBitmap = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(resizedBitmap, 90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(resizedBitmap, 180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(resizedBitmap, 270f)
            else -> resizedBitmap
        }

        val os = FileOutputStream(file)
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, os)
        os.close()

        Timber.d(
            "selected image file resized to ${file.path} ${file.length()} " +
            "with width: ${resizedBitmap.width} height: ${resizedBitmap.height}"
        )

        // With no rotation both names refer to one bitmap, so the isRecycled check stops a second
        // recycle.
        if (!resizedBitmap.isRecycled) resizedBitmap.recycle()
        if (!rotatedBitmap.isRecycled) rotatedBitmap.recycle()

        return file
    }

    private fun openStream(source: String): InputStream {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !File(source).exists()) {
            context.contentResolver.openInputStream(
                Uri.parse(MEDIA_URI.format(source))
            )!!
        } else {
            FileInputStream(source)
        }
    }
}
