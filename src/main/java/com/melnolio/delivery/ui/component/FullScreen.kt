package com.melnolio.delivery.ui.component

import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalView
import java.util.UUID

/**
 * Отображает [content] в отдельном полноэкранном окне, добавленном через [WindowManager].
 *
 * Окно использует [androidx.lifecycle.LifecycleOwner], ViewModelStoreOwner и
 * SavedStateRegistryOwner того [android.view.View], из которого был вызван [FullScreen].
 *
 * @param setup блок конфигурации для [WindowManager.LayoutParams] который будет
 * использоваться, когда [FullScreen] добавлен как [android.view.View] к [WindowManager]
 * @param content содержимое, нарисованное внутри базового [android.view.View].
 *
 * @see WindowManager
 * @see WindowManager.LayoutParams
 */
@Composable
fun FullScreen(
    setup: WindowManager.LayoutParams.() -> Unit = {},
    content: @Composable () -> Unit
) {
    val view = LocalView.current
    val compositionContext = rememberCompositionContext()
    // The layout is built only once, so it must read the latest lambda through this state to pick
    // up new content without a new window.
    val currentContent by rememberUpdatedState(content)
    // Saveable, so the window's saved-state key stays the same when the host is recreated and its
    // state is restored under it.
    val uniqueId = rememberSaveable { UUID.randomUUID() }
    val layout = remember {
        FullScreenLayout(
            composeView = view,
            setup = setup,
            uniqueId = uniqueId
        ).apply {
            setContent(compositionContext) {
                currentContent()
            }
        }
    }

    // The window is added when this enters composition and removed when it leaves.
    DisposableEffect(layout) {
        layout.show()
        onDispose {
            layout.dismiss()
        }
    }
}
