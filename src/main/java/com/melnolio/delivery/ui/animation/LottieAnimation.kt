/*
 * Loads the Lottie composition from the animation type's spec and plays it in an endless loop. Its
 * size follows the ratio of the composition's bounds once loaded, and the type's own aspectRatio
 * while the composition is still null.
 */
package com.melnolio.delivery.ui.animation

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * Plays a [LottieAnimationType] in a loop.
 *
 * @param animation The animation to play.
 * @param modifier The [Modifier] for this animation.
 */
@Composable
public fun LottieAnimation(
    animation: LottieAnimationType,
    modifier: Modifier = Modifier
) {
    // The result's value stays null until the composition has loaded, so each read below has to
    // cope with null.
    val composition = rememberLottieComposition(animation.spec)
    // Ignoring the system animator scale keeps the loop running even when the device's animation
    // duration scale is changed or turned off.
    val progress = animateLottieCompositionAsState(
        composition.value,
        iterations = LottieConstants.IterateForever,
        ignoreSystemAnimatorScale = true
    )

    // Called by its full name because the bare name resolves to this wrapper itself.
    com.airbnb.lottie.compose.LottieAnimation(
        composition = composition.value,
        progress = { progress.value },
        modifier = modifier.aspectRatio(
            composition.value?.aspectRatio ?: animation.aspectRatio
        ),
        enableMergePaths = animation.enableMergePaths
    )
}

@Preview(showBackground = true)
@Composable
private fun LottieAnimationPreview() {
    LottieAnimation(
        animation = LottieAnimationType.NO_INCOME,
        modifier = Modifier
            .fillMaxSize()
            .wrapContentSize()
            .border(1.dp, Color.Magenta)
    )
}

/**
 * Width-to-height ratio of the composition bounds, or 0 when the height is not positive.
 */
private val LottieComposition.aspectRatio: Float
    get() = if (bounds.height() > 0.0f) {
        // For bounds 200 wide and 100 high, this gives 2.0.
        bounds.width() / bounds.height().toFloat()
    } else {
        0.0f
    }
