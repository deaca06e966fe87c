/*
 * Hosts Compose content in a separate full-screen application-panel window on top of the host
 * view's window. The constructor applies the caller's setup block to the layout params and copies
 * the lifecycle, view-model store and saved-state owners from the host view. setContent must run
 * before show, because the composition is created on attach only after setContent enables it. Back
 * presses go to this view's own dispatcher, which content reaches through
 * LocalOnBackPressedDispatcherOwner. These come from the back key and, on Android 13 and later,
 * from a callback registered while the view is attached. dismiss disposes the composition before
 * removing the window.
 */
package com.melnolio.delivery.ui.component

import android.annotation.SuppressLint
import android.content.Context.WINDOW_SERVICE
import android.graphics.PixelFormat
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.R
import androidx.compose.ui.platform.AbstractComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import java.util.UUID

@SuppressLint("ViewConstructor") // Only used internally
internal class FullScreenLayout(
    private val composeView: View,
    setup: WindowManager.LayoutParams.() -> Unit,
    uniqueId: UUID
) : AbstractComposeView(composeView.context), OnBackPressedDispatcherOwner {
    private val windowManager =
        composeView.context.getSystemService(WINDOW_SERVICE) as WindowManager
    private val params: WindowManager.LayoutParams =
        WindowManager.LayoutParams().apply {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL

            // The panel is attached to the host view's window through that view's application
            // window token.
            token = composeView.applicationWindowToken
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            format = PixelFormat.TRANSLUCENT
            flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        }
    private var content: @Composable () -> Unit by mutableStateOf({})
    /**
     * Stays false until setContent sets it, so attaching before content exists creates no
     * composition.
     */
    override var shouldCreateCompositionOnAttachedToWindow = false
        private set
    private var backCallback: Any? = null

    override val onBackPressedDispatcher: OnBackPressedDispatcher by lazy {
        // The fallback does nothing, so a back press that no enabled callback handles is consumed
        // without effect.
        OnBackPressedDispatcher {}
    }

    init {
        // Runs after the defaults above, so the caller can override any of them.
        params.setup()
        id = android.R.id.content
        setViewTreeLifecycleOwner(composeView.findViewTreeLifecycleOwner())
        setViewTreeViewModelStoreOwner(composeView.findViewTreeViewModelStoreOwner())
        setViewTreeSavedStateRegistryOwner(
            composeView.findViewTreeSavedStateRegistryOwner()
        )
        // Keys saved state by a UUID that FullScreen keeps with rememberSaveable, so the key stays
        // the same across recreation and differs between FullScreen instances.
        setTag(R.id.compose_view_saveable_id_tag, "FullScreenLayout:${uniqueId}")
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Key tracking needs the dispatcher state of an attached view; without it the event
            // gets default handling.
            val dispatcherState = keyDispatcherState ?: return super.dispatchKeyEvent(event)
            // Only the first down event starts tracking and is consumed; repeated downs fall
            // through to default handling.
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                dispatcherState.startTracking(event, this)
                return true
            } else if (event.action == KeyEvent.ACTION_UP &&
                dispatcherState.isTracking(event) &&
                !event.isCanceled
            ) {
                // The back action fires on the release of a tracked, uncancelled press, so one
                // press triggers it once.
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Looked up on each access and throws if the host view has no lifecycle owner.
     */
    override val lifecycle: Lifecycle
        get() = composeView.findViewTreeLifecycleOwner()!!.lifecycle

    @Composable
    override fun Content() {
        CompositionLocalProvider(LocalOnBackPressedDispatcherOwner provides this) {
            content()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        maybeRegisterBackCallback()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        maybeUnregisterBackCallback()
    }

    fun setContent(
        parent: CompositionContext,
        content: @Composable () -> Unit
    ) {
        setParentCompositionContext(parent)
        this.content = content
        shouldCreateCompositionOnAttachedToWindow = true
    }

    fun show() {
        windowManager.addView(this, params)
    }

    fun dismiss() {
        // Order matters: the composition is disposed and the lifecycle owner cleared before the
        // view is removed from the window at once.
        disposeComposition()
        setViewTreeLifecycleOwner(null)
        windowManager.removeViewImmediate(this)
    }

    /**
     * Регистрация обратного вызова для жеста «назад». Этот обратный вызов добавляется и
     * удаляется при присоединении и отсоединении View. На Android до 13 ничего не делает.
     */
    private fun maybeRegisterBackCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }
        if (backCallback == null) {
            // Created again on each attach, because detaching clears it.
            backCallback = Api33Impl.createBackCallback(onBackPressedDispatcher::onBackPressed)
        }
        Api33Impl.maybeRegisterBackCallback(this, backCallback)
    }

    private fun maybeUnregisterBackCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Api33Impl.maybeUnregisterBackCallback(this, backCallback)
        }
        backCallback = null
    }
}
