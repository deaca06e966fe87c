/*
 * Compresses a bitmap to a quality-60 JPEG in the app's cache directory and returns that file as
 * ImageData.
 */
package com.melnolio.delivery.orders.services

import android.content.Context
import android.graphics.Bitmap
import com.melnolio.delivery.model.ImageData
import com.melnolio.delivery.model.toJpegImageData
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Context.imageDataForUpload(id: String, bitmap: Bitmap): ImageData {
    // The same id maps to the same file name, so a repeat call overwrites the earlier file.
    val file = File(cacheDir, "p$id.jpg").also {
        // The write runs on the IO dispatcher, and use closes the stream before the file goes to
        // toJpegImageData.
        withContext(Dispatchers.IO) {
            it.outputStream()
                .use { out -> bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out) }
        }
    }
    return file.toJpegImageData()
}
