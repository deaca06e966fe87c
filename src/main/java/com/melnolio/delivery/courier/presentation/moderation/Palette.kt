package com.melnolio.delivery.courier.presentation.moderation

import androidx.compose.ui.graphics.Color

/**
 * Colors are ARGB literals with full opacity.
 */
internal object Palette {

    val green = Color(0xFF41B883)
    val red = Color(0xFFFF4545)
}
