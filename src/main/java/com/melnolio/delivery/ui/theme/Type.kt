/*
 * Declares two font families from bundled font resources: Roboto with bold, medium and normal
 * weights, and RobotoMono with a normal weight only.
 */
package com.melnolio.delivery.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.melnolio.delivery.ui.R

val Roboto = FontFamily(
    Font(R.font.roboto_bold, weight = FontWeight.Bold),
    Font(R.font.roboto_medium, weight = FontWeight.Medium),
    Font(R.font.roboto_regular, weight = FontWeight.Normal),
)

/**
 * Only the normal weight is bundled, so any other requested weight is matched to this one face.
 */
val RobotoMono = FontFamily(
    Font(R.font.roboto_mono_regular, weight = FontWeight.Normal)
)
