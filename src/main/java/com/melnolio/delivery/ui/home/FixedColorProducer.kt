/*
 * Supplies the same fixed ARGB color on every call, as a ColorProducer.
 */
package com.melnolio.delivery.ui.home

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer

private object FixedColorProducer : ColorProducer
{
    override fun invoke() = Color(0xFF3F3F3F)
}
