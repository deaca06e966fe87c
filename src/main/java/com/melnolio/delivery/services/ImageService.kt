/*
 * Produces a downscaled, upright JPEG copy of a photo. The photo is given either as a file path
 * or, on Android 10 and later when no such file exists, as a path under the media content
 * provider. The source is opened three times, each through its own stream: once for bounds only,
 * once for EXIF orientation and once for pixels. The bitmap is rotated to match EXIF and written
 * at quality 50 to a new temp file, and both bitmaps are recycled before the file is returned.
 * resizeImageFile runs the same work on the IO dispatcher.
 */
package com.melnolio.delivery.services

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
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class ImageService(val ctx: Context) {
    suspend fun resizeImageFile(source: String) =
        withContext(Dispatchers.IO) {
            resizeImageFileBlocking(source)
        }

    @Deprecated(
        message = "Use resizeImageFile instead",
        replaceWith = ReplaceWith("resizeImageFile"),
    )
    fun resizeImageFileBlocking(source: String): File {
        val destination = File.createTempFile(PREFIX_IMG, SUF_JPG)

        // Decode image size
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !File(source).exists()) {
            ctx.contentResolver.openInputStream(
                Uri.parse(
                    String.format(MEDIA_URI, source),
                ),
            ).use {
                BitmapFactory.decodeStream(
                    it,
                    null,
                    opts,
                )
            }
        } else {
            BitmapFactory.decodeFile(source, opts)
        }

        val width = opts.outWidth
        val height = opts.outHeight
        val minSize = if (width < height) width else height
        // The short side is compared with 2500 px. For example, 6000x4000 gives 4000/2500 = 1.6,
        // which rounds to 2 (half size), while 4000x3000 gives 1.2, which rounds to 1 (full size).
        val scale = minSize.toFloat() / 2500f

        // Decode with inSampleSize
        opts.inJustDecodeBounds = false
        // BitmapFactory treats values below 1, such as 0 for a short side under 1250 px, as 1.
        opts.inSampleSize = scale.roundToInt()

        val exif = openStream(source).use { ExifInterface(it) }
        val bmp = openStream(source).use { BitmapFactory.decodeStream(it, null, opts) }!!

        // Only 90, 180 and 270 degree turns are undone; mirrored or undefined orientations keep
        // the bitmap as decoded.
        val rotatedBmp: Bitmap = when (
            exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED,
            )
        ) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(bmp, 90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(bmp, 180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(bmp, 270f)
            else -> bmp
        }

        val outBuff = FileOutputStream(destination)
        rotatedBmp.compress(Bitmap.CompressFormat.JPEG, 50, outBuff)
        outBuff.close()

        Timber.d(
            "selected image file resized to " + destination.path + " " +
                destination.length() + " with width: " + bmp.width + " height: " + bmp.height,
        )

        // rotateImage returns a new bitmap, so both bitmaps are freed. When there was no rotation
        // they are the same object, and the second check skips it.
        if (!bmp.isRecycled) {
            bmp.recycle()
        }
        if (!rotatedBmp.isRecycled) {
            rotatedBmp.recycle()
        }

        return destination
    }

    private fun rotateImage(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)

        return Bitmap.createBitmap(
            source,
            0,
            0,
            source.width,
            source.height,
            matrix,
            true,
        )
    }

    private fun openStream(source: String) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !File(source).exists()) {
            ctx.contentResolver.openInputStream(
                Uri.parse(
                    String.format(MEDIA_URI, source),
                ),
            )
        } else {
            FileInputStream(source)
        }

    companion object {
        private const val PREFIX_IMG = "img"
        private const val SUF_JPG = ".jpg"
        private const val MEDIA_URI = "content://media/%s"
    }
}
