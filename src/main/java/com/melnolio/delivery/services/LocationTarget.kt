/*
 * Bundles an Intent with a title and an icon as one value.
 */
package com.melnolio.delivery.services

import android.content.Intent
import android.graphics.drawable.Drawable

data class LocationTarget(
    val intent: Intent,
    val title: CharSequence,
    val icon: Drawable
)
