/*
 * Shows a 240 dp high back-camera preview with rounded corners, and runs BarcodeAnalyzer on its
 * frames on one background thread. The first non-null raw value is delivered to barcodeListener.
 * After that, a remembered AtomicBoolean suppresses every later hit. The executor and the analysis
 * use case are remembered across recompositions and torn down when the composable leaves
 * composition.
 */
package com.melnolio.delivery.orders.presentation.camera

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.view.PreviewView
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.util.toPx
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

@Composable
fun BarcodeReader(
    barcodeListener: (barcode: String) -> Unit,
) {

    val executor = remember { Executors.newSingleThreadExecutor() }
    val isBarcodeListenerTriggered = remember { mutableStateOf(AtomicBoolean(false)) }

    val imageAnalysis = remember {
        ImageAnalysis.Builder().build().also {

            it.setAnalyzer(
                executor, BarcodeAnalyzer { barcodeList ->
                    barcodeList?.forEach { barcode ->
                        if (barcode.rawValue != null && isBarcodeListenerTriggered.value.compareAndSet(false, true)) {
                            barcode.rawValue?.let(barcodeListener)
                        }
                    }
                }
            )
        }
    }
    DisposableEffect(imageAnalysis, executor) {
        // The analyzer is cleared first so that no new frames are sent to an executor that is
        // shutting down.
        onDispose {
            imageAnalysis.clearAnalyzer()
            executor.shutdown()
        }
    }
    CameraPreview(
        modifier = Modifier,
        scaleType = PreviewView.ScaleType.FILL_CENTER,
        cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA,
        layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, 240.dp.toPx().toInt()),
        cornerShape = RoundedCornerShape(12.dp),
        useCase = imageAnalysis
    )
}
