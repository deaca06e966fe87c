/*
 * Holds an image's name, file path and media type, and lets it travel in a Parcel as three
 * strings.
 */
package com.melnolio.delivery.model

import android.os.Parcel
import android.os.Parcelable
import com.melnolio.delivery.util.platform.requireString

data class ImageData(
    val name: String,
    val path: String,
    val mediaType: String
) : Parcelable {
    /**
     * Reads the three strings in the same order writeToParcel writes them (name, path, then
     * mediaType), so reordering either side swaps the fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.requireString(),
        parcel.requireString(),
        parcel.requireString()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(path)
        parcel.writeString(mediaType)
    }

    companion object CREATOR : Parcelable.Creator<ImageData> {
        override fun createFromParcel(parcel: Parcel): ImageData = ImageData(parcel)

        override fun newArray(size: Int): Array<ImageData?> = arrayOfNulls(size)
    }
}
