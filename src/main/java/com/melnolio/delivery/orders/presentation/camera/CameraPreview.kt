/*
 * Shows a live camera feed inside a rounded card by hosting a CameraX PreviewView in Compose. The
 * composable builds the view through a remembered factory, and createPreviewView wires a Preview
 * use case to the view's surface. It then launches a coroutine that fetches the process camera
 * provider and binds that preview, together with the caller's extra use case, to the current
 * lifecycle owner. The view is returned before binding finishes, so the feed appears once the
 * provider resolves.
 */
package com.melnolio.delivery.orders.presentation.camera

import android.content.Context
import android.view.ViewGroup
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.concurrent.Executor
import kotlin.coroutines.suspendCoroutine

@Composable
fun CameraPreview(
    modifier: Modifier,
    scaleType: PreviewView.ScaleType,
    cameraSelector: CameraSelector,
    layoutParams: ViewGroup.LayoutParams,
    cornerShape: RoundedCornerShape,
    useCase: UseCase,
) {
    // The binding coroutine runs in this scope, which is cancelled when CameraPreview leaves the
    // composition.
    val coroutineScope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current
    Card(shape = cornerShape) {
        // The remember keys list every input the factory captures, so a new factory lambda is
        // built only when one of them changes.
        AndroidView(
            modifier = modifier,
            factory = remember(
                scaleType,
                layoutParams,
                coroutineScope,
                lifecycleOwner,
                cameraSelector,
                useCase,
            ) {
                {
                    createPreviewView(
                        coroutineScope,
                        scaleType,
                        layoutParams,
                        lifecycleOwner,
                        cameraSelector,
                        useCase,
                        it,
                    )
                }
            },
        )
    }
}

private fun createPreviewView(
    scope: CoroutineScope,
    scaleType: PreviewView.ScaleType,
    layoutParams: ViewGroup.LayoutParams,
    lifecycleOwner: LifecycleOwner,
    cameraSelector: CameraSelector,
    useCase: UseCase,
    context: Context,
): PreviewView {
    val previewView = PreviewView(context).apply {
        this.scaleType = scaleType
        this.layoutParams = layoutParams
    }

    // The preview renders into the view's surface provider, so the view must exist before this use
    // case is built.
    val preview = Preview.Builder()
        .build()
        .also { previewUseCase ->
            previewUseCase.setSurfaceProvider(previewView.surfaceProvider)
        }

    // Binding waits for the provider asynchronously; returning the view right away keeps
    // composition from blocking on camera setup.
    scope.launch {
        val cameraProvider = context.getCameraProvider()
        try {
            // Clearing every use case bound to the shared provider leaves only this preview and
            // the given use case active.
            cameraProvider.unbindAll()
            cameraProvider.bindToLifecycle(
                lifecycleOwner,
                cameraSelector,
                preview,
                useCase,
            )
        } catch (e: Exception) {
            // A binding failure is recorded and logged but not rethrown, so the view stays on
            // screen without a feed.
            FirebaseCrashlytics.getInstance().recordException(e)
            Timber.e(e, "Use case binding failed")
        }
    }
    return previewView
}

/**
 * Suspends until the [ProcessCameraProvider] instance is available and returns it.
 */
suspend fun Context.getCameraProvider(): ProcessCameraProvider =
    suspendCoroutine { continuation ->
        ProcessCameraProvider.getInstance(this).also { future ->
            future.addListener(
                { continuation.resumeWith(Result.success(future.get())) },
                executor
            )
        }
    }

/**
 * The provider listener resumes on the main thread, and future.get() does not block there because
 * the future is already complete when its listener runs.
 */
val Context.executor: Executor
    get() = ContextCompat.getMainExecutor(this)
