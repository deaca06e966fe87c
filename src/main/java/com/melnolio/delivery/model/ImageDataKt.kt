/*
 * Converts between ImageData and File: name and path come from the file, and the media type comes
 * from the caller.
 */
@file:JvmName("ImageDataKt")

package com.melnolio.delivery.model

import java.io.File

fun ImageData.toFile(): File = File(path)

fun File.toImageData(mediaType: String): ImageData = ImageData(
    name = name,
    path = path,
    mediaType = mediaType
)

fun File.toJpegImageData(): ImageData = toImageData("image/jpeg")
