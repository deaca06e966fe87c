/*
 * Shows a back-camera preview that scans for QR codes and reports the first non-null raw value to
 * the caller at most once. The executor, the one-shot flag and the analysis use case are
 * remembered, so they survive recomposition. The analysis use case is handed to CameraPreview to
 * bind. When the composable leaves composition, the analyzer is cleared and the executor shut
 * down.
 */
package com.melnolio.delivery.ui.basecomposeviews.camera

import android.annotation.SuppressLint
import android.widget.FrameLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.view.PreviewView
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.util.toPx
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("UnsafeOptInUsageError")
@Composable
fun BarcodeReader(barcodeListener: (barcode: String) -> Unit) {
    // A single thread runs analyze for one frame at a time.
    val executorService = remember { Executors.newSingleThreadExecutor() }
    // Set once the first barcode is taken, so later detections are ignored
    val isScanned: MutableState<AtomicBoolean> = remember { mutableStateOf(AtomicBoolean(false)) }
    val imageAnalysis: ImageAnalysis = remember {
        ImageAnalysis.Builder().build().apply {
            // compareAndSet flips the flag only for the first barcode with a raw value. If one
            // frame holds two codes, or later frames also detect one, the listener still fires
            // only once. A null list from a failed scan is skipped by the safe call.
            setAnalyzer(executorService, BarcodeAnalyzer { barcodes ->
                barcodes?.forEach { barcode ->
                    if (barcode.rawValue != null && isScanned.value.compareAndSet(false, true))
                        barcode.rawValue?.let { barcodeListener(it) }
                }
            })
        }
    }
    // Keyed on Unit, the effect is set up once per entry into composition. On disposal, the
    // analyzer is detached before the executor it runs on is shut down.
    DisposableEffect(Unit) {
        onDispose {
            imageAnalysis.clearAnalyzer()
            executorService.shutdown()
        }
    }
    // The preview fills the width and is 240 dp tall, converted to pixels because FrameLayout
    // params take pixel sizes.
    CameraPreview(
        modifier = Modifier,
        scaleType = PreviewView.ScaleType.FILL_CENTER,
        cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA,
        params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            240.dp.toPx().toInt()
        ),
        roundedCorner = RoundedCornerShape(12.dp),
        imageAnalysis = imageAnalysis
    )
}
