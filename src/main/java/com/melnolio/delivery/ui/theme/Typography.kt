/*
 * Holds the app's text styles as fixed TextStyle values on one object, so UI code reads a shared
 * style such as Typography.h2 instead of building one inline.
 */
package com.melnolio.delivery.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * Shared text styles, all in Roboto. Each lineHeight is slightly above its fontSize, e.g. 48sp
 * text on 58sp lines.
 */
object Typography {
    val h1 = TextStyle(
        fontSize = 48.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = Roboto,
        lineHeight = 58.sp,
    )

    /**
     * h2, h3 and h4 are all Bold and step down from 28 to 24 to 20 sp.
     */
    val h2 = TextStyle(
        fontSize = 28.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = Roboto,
        lineHeight = 32.sp,
    )

    val h3 = TextStyle(
        fontSize = 24.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = Roboto,
        lineHeight = 30.sp,
    )

    val h4 = TextStyle(
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = Roboto,
        lineHeight = 24.sp,
    )

    /**
     * subtitle1 and body1 share 16sp size and 22sp lines and differ only in weight, Medium against
     * Normal.
     */
    val subtitle1 = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = Roboto,
        lineHeight = 22.sp,
    )

    /**
     * letterSpacing in em scales with font size: 0.025em at 12sp adds 0.3sp per character.
     */
    val overline = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = Roboto,
        lineHeight = 16.sp,
        letterSpacing = 0.025.em
    )

    val body1 = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = Roboto,
        lineHeight = 22.sp,
    )

    /**
     * 0.03em at 14sp adds about 0.42sp between characters.
     */
    val button = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.03.em,
        fontFamily = Roboto,
        lineHeight = 18.sp,
    )

    /**
     * Same 14sp size as button, but Normal weight and taller 20sp lines.
     */
    val caption = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = Roboto,
        lineHeight = 20.sp,
    )
}
