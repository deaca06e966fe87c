/*
 * Defines the app's color palette as top-level constants and exposes a subset of it as
 * Color.Companion extension properties, so callers can write either primary03 or Color.primary03.
 * The primary colors, the surface grays and the notification groups each use numbered variants.
 * Two colors, primary02 and green, exist only as extensions.
 */
package com.melnolio.delivery.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Each value is 0xAARRGGBB; every color in this file starts with FF, so all are fully opaque.
 */
val primary01 = Color(0xFFA7E92F)
val primary03 = Color(0xFF016A2B)

val surfaceGray01 = Color(0xFFD9D9D9)
val surfaceGray02 = Color(0xFFF0F2F5)
val surfaceGray03 = Color(0xFFE8E8E8)
val surfaceGray04 = Color(0xFFB7B7B7)
val surfaceGray05 = Color(0xFF9C9C9C)
val surfaceGray06 = Color(0xFF262626)
val surfaceGray07 = Color(0xFF6B6B6B)

val surfaceDark       = Color(0xFF000000)
val surfaceLight      = Color(0xFFFFFFFF)

/**
 * Each notification kind (error, warning, information, success) has three numbered variants.
 */
val notificationError01       = Color(0xFFFF063C)
val notificationError02       = Color(0xFFFFEBF0)
val notificationError03       = Color(0xFFD2001F)
val notificationWarning01     = Color(0xFFFF9E00)
val notificationWarning02     = Color(0xFFFFECB0)
val notificationWarning03     = Color(0xFFFF8C00)
val notificationInformation01 = Color(0xFF008ADB)
val notificationInformation02 = Color(0xFFE1F5FF)
val notificationInformation03 = Color(0xFF0059A4)
val notificationSuccess01     = Color(0xFF00BE00)
val notificationSuccess02     = Color(0xFFCAFFC8)
val notificationSuccess03     = Color(0xFF009800)


/**
 * Only some top-level colors get an alias: surfaceGray04, surfaceDark, surfaceLight,
 * notificationWarning01 and notificationWarning03 have none and are reachable only by their
 * top-level names. The fully qualified name points the getter at the top-level value of the same
 * name, so both spellings give one color.
 */
val Color.Companion.primary03: Color
    get() = com.melnolio.delivery.ui.theme.primary03
/**
 * Has no top-level counterpart, so this getter builds its Color on each read.
 */
val Color.Companion.primary02: Color
    get() = Color(0xFFFCE8E5)
val Color.Companion.primary01: Color
    get() = com.melnolio.delivery.ui.theme.primary01
val Color.Companion.surfaceGray07: Color
    get() = com.melnolio.delivery.ui.theme.surfaceGray07
val Color.Companion.surfaceGray06: Color
    get() = com.melnolio.delivery.ui.theme.surfaceGray06
val Color.Companion.surfaceGray05: Color
    get() = com.melnolio.delivery.ui.theme.surfaceGray05
val Color.Companion.surfaceGray03: Color
    get() = com.melnolio.delivery.ui.theme.surfaceGray03
val Color.Companion.surfaceGray02: Color
    get() = com.melnolio.delivery.ui.theme.surfaceGray02
val Color.Companion.surfaceGray01: Color
    get() = com.melnolio.delivery.ui.theme.surfaceGray01
val Color.Companion.notificationError01: Color
    get() = com.melnolio.delivery.ui.theme.notificationError01
val Color.Companion.notificationError02: Color
    get() = com.melnolio.delivery.ui.theme.notificationError02
val Color.Companion.notificationError03: Color
    get() = com.melnolio.delivery.ui.theme.notificationError03
val Color.Companion.notificationWarning02: Color
    get() = com.melnolio.delivery.ui.theme.notificationWarning02
val Color.Companion.notificationInformation01: Color
    get() = com.melnolio.delivery.ui.theme.notificationInformation01
val Color.Companion.notificationInformation02: Color
    get() = com.melnolio.delivery.ui.theme.notificationInformation02
val Color.Companion.notificationInformation03: Color
    get() = com.melnolio.delivery.ui.theme.notificationInformation03
val Color.Companion.notificationSuccess01: Color
    get() = com.melnolio.delivery.ui.theme.notificationSuccess01
val Color.Companion.notificationSuccess02: Color
    get() = com.melnolio.delivery.ui.theme.notificationSuccess02
val Color.Companion.notificationSuccess03: Color
    get() = com.melnolio.delivery.ui.theme.notificationSuccess03
/**
 * Like primary02, it is defined only here, with no numbered top-level value.
 */
val Color.Companion.green: Color
    get() = Color(0xFF41B883)
