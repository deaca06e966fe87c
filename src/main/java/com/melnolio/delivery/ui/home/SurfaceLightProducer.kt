/*
 * Supplies the theme's surfaceLight color as a ColorProducer, reading it on each call.
 */
package com.melnolio.delivery.ui.home

import androidx.compose.ui.graphics.ColorProducer

import com.melnolio.delivery.ui.theme.surfaceLight

private object SurfaceLightProducer : ColorProducer
{
    override fun invoke() = surfaceLight
}
