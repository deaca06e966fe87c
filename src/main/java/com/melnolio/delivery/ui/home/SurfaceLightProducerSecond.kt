/*
 * A separate object that returns surfaceLight on each call, the same as SurfaceLightProducer.
 */
package com.melnolio.delivery.ui.home

import androidx.compose.ui.graphics.ColorProducer

import com.melnolio.delivery.ui.theme.surfaceLight

private object SurfaceLightProducerSecond : ColorProducer
{
    override fun invoke() = surfaceLight
}
