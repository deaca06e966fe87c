/*
 * Creates an empty, uniquely named JPEG file in the app's external cache and returns a
 * FileProvider content URI for it.
 */
package com.melnolio.delivery.util.platform

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

fun Context.tempImgFile(): Uri =
    FileProvider.getUriForFile(
        this,
        "${packageName}.provider",
        createImageFile()
    )

private fun Context.createImageFile(): File {
    val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
    // If externalCacheDir is null, createTempFile falls back to the JVM's default temporary
    // directory.
    val storageDir: File? = externalCacheDir

    // createTempFile adds a unique part after the prefix, so two calls in the same second do not
    // collide.
    return File.createTempFile(
        "JPEG_${timeStamp}_",
        ".jpg",
        storageDir
    )
}
