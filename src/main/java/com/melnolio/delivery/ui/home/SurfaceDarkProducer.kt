/*
 * Supplies the theme's surfaceDark color as a ColorProducer, reading it on each call.
 */
package com.melnolio.delivery.ui.home

import androidx.compose.ui.graphics.ColorProducer

import com.melnolio.delivery.ui.theme.surfaceDark

private object SurfaceDarkProducer : ColorProducer
{
    override fun invoke() = surfaceDark
}
