/*
 * Shows a fullscreen loading overlay while ProgressIndicatorHolder.locked is set. An animated
 * fraction from 0 to 1 drives the fade of both the white scrim and the courier animation. Once
 * that fraction falls back to 0, the composable emits nothing at all. A reflection helper gathers
 * the root views of every window and returns an empty list on failure. A preview drives the loader
 * and a bottom sheet through timed state changes.
 */
package com.melnolio.delivery.ui.component

import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.state.SystemBar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.reflect.Method

/**
 * A fullscreen overlay window that shows a loader while [ProgressIndicatorHolder.locked] is set.
 *
 * Internally uses [BackHandler] to disable back navigation while the loader is visible.
 */
@Composable
fun FullscreenLoader(
    dimmed: Boolean = false,
    maxOverlay: Float = if (dimmed) 0.8f else 0.97f
) {
    // The fraction moves toward 1 while locked and toward 0 otherwise, over 300 ms; remember keeps
    // one tween spec across recompositions.
    val transition = animateFloatAsState(
        targetValue = if (ProgressIndicatorHolder.locked) 1F else 0F,
        animationSpec = remember { tween(300) },
        label = "loader"
    )
    // derivedStateOf invalidates this scope only when the Boolean flips, not on every animation
    // frame.
    val visible = remember { derivedStateOf { transition.value > 0 } }

    // While fading out the fraction is still above 0, so the window, bar style and back handler
    // stay until the fade ends.
    if (!visible.value) return

    SystemBarsAppearance(
        Color.Transparent,
        SystemBar.ContentStyle.DARK,
        SystemBar.Priority.MAX
    )

    FullScreen({
        title = "loader"
    }) {
        // The empty callback consumes back presses for as long as the overlay is composed,
        // including the fade-out.
        BackHandler(enabled = true) {}

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Scrim alpha is maxOverlay times the fraction: undimmed 0.97 at a fraction of 0.5
            // gives 0.485.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White.copy(alpha = maxOverlay * transition.value))
            )
            MotoCourierAnimation(
                modifier = Modifier
                    .width(300.dp)
                    .alpha(transition.value)
            )
        }
    }
}

// Collects the root views of all windows via the hidden WindowManagerGlobal API.
@Suppress("UNCHECKED_CAST")
private fun getWindowManagerViews(): List<ViewGroup> = try {
    // Any failure here, such as a missing class or method or a denied call, lands in the catch;
    // mapNotNull drops roots that are not ViewGroup.
    val windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal")
    val instance = windowManagerGlobal.getMethod("getInstance").invoke(null)
    val getViewRootNames: Method = windowManagerGlobal.getMethod("getViewRootNames")
    val getRootView: Method = windowManagerGlobal.getMethod("getRootView", String::class.java)
    (getViewRootNames.invoke(instance) as Array<String>).mapNotNull { name ->
        getRootView.invoke(instance, name) as? ViewGroup
    }
} catch (e: Exception) {
    emptyList()
}

@Composable
private fun ProgressIndicatorLayoutPreview() {
    val scope = rememberCoroutineScope()

    Column {
        val inProgress = rememberSaveable { mutableStateOf(true) }
        val showBottomSheet = remember { mutableStateOf(false) }

        FullscreenLoader()

        val isEnabled = remember { mutableStateOf(true) }
        Column(modifier = Modifier.fillMaxSize()) {
            Spacer(modifier = Modifier)

            Button(
                onClick = { isEnabled.value = !isEnabled.value },
            ) {
            }

            // Overlapping timeline: the sheet opens, progress starts 500 ms later, the sheet
            // closes after 5 s, and progress ends 500 ms after that.
            Button(
                onClick = {
                    scope.launch {
                        showBottomSheet.value = true
                        delay(500)
                        inProgress.value = true
                        delay(5000)
                        showBottomSheet.value = false
                        delay(500)
                        inProgress.value = false
                    }
                },
            ) {
            }

            // A 200 ms pulse, shorter than the 300 ms fade, so the overlay reverses before it is
            // fully shown.
            Button(
                onClick = {
                    scope.launch {
                        inProgress.value = true
                        delay(200)
                        inProgress.value = false
                    }
                },
            ) {
            }
        }
        // FullscreenLoader reads ProgressIndicatorHolder, not inProgress, so inProgress reaches it
        // only through InProgress, which this toggle removes.
        if (isEnabled.value) {
            BottomSheet(showBottomSheet) {
            }
            InProgress(inProgress.value)
        }
    }
}
