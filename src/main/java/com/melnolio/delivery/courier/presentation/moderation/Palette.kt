package com.melnolio.delivery.courier.presentation.moderation

import androidx.compose.ui.graphics.Color

/**
 * File-private; colors are ARGB literals with full opacity.
 */
private object Palette {

    val Green = Color(0xFF41B883)
    val Red = Color(0xFFFF4545)
}
