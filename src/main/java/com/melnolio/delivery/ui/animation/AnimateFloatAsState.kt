package com.melnolio.delivery.ui.animation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.MotionDurationScale
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Like Compose's animateFloatAsState, but the animation runs under [motionDurationScale] instead of
 * the one of the composition.
 */
@Composable
fun animateFloatAsState(
    targetValue: Float,
    animationSpec: AnimationSpec<Float> = spring(),
    motionDurationScale: MotionDurationScale,
    finishedListener: ((Float) -> Unit)? = null,
): State<Float> {
    val animatable = remember { Animatable(targetValue) }
    val listener by rememberUpdatedState(finishedListener)
    val spec by rememberUpdatedState(animationSpec)
    val channel = remember { Channel<Float>(Channel.CONFLATED) }
    SideEffect {
        channel.trySend(targetValue)
    }
    LaunchedEffect(channel) {
        for (target in channel) {
            // Takes the latest target if several arrived meanwhile.
            val newTarget = channel.tryReceive().getOrNull() ?: target
            launch(motionDurationScale) {
                if (newTarget != animatable.targetValue) {
                    // A newer target cancels this run, and then the listener is not called.
                    animatable.animateTo(newTarget, spec)
                    listener?.invoke(animatable.value)
                }
            }
        }
    }
    return animatable.asState()
}

/**
 * Keeps durations as written, whatever the system animator duration scale is.
 */
object FixedMotionDurationScale : MotionDurationScale {
    override val scaleFactor: Float = 1f
}
