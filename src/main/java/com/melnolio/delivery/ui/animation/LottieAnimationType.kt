package com.melnolio.delivery.ui.animation

import com.airbnb.lottie.compose.LottieCompositionSpec
import com.melnolio.delivery.ui.R

/**
 * Animations bundled as raw resources. [aspectRatio] sizes the layout while the composition loads.
 */
enum class LottieAnimationType(
    val spec: LottieCompositionSpec,
    val aspectRatio: Float,
    val enableMergePaths: Boolean,
) {
    MOTO_COURIER(LottieCompositionSpec.RawRes(R.raw.moto_courier), 1f, false),
    NO_INCOME(LottieCompositionSpec.RawRes(R.raw.no_income), 1f, false),
}
