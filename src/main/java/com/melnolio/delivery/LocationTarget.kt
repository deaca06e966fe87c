/*
 * Holds an intent with its handler activity's label and icon.
 */
package com.melnolio.delivery

import android.content.Intent
import android.graphics.drawable.Drawable

data class LocationTarget(
    val intent: Intent,
    val title: CharSequence,
    val icon: Drawable,
)
