/*
 * Reads a string from a parcel, throwing IllegalArgumentException when it reads null.
 */
package com.melnolio.delivery.util.platform

import android.os.Parcel

fun Parcel.requireString() = requireNotNull(readString())
