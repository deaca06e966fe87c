/*
 * Scans each CameraX analysis frame with ML Kit for QR codes only and passes the result to a
 * callback. On success, the callback gets the detected list, which may be empty. On failure, it
 * gets null, and the exception is logged and recorded in Crashlytics.
 */
package com.melnolio.delivery.orders.presentation.camera

import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import timber.log.Timber

class BarcodeAnalyzer(private val barcodeListener: (List<Barcode>?) -> Unit) : ImageAnalysis.Analyzer {

    private val options: BarcodeScannerOptions =
        BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()

    private val scanner: BarcodeScanner = BarcodeScanning.getClient(options)

    @ExperimentalGetImage
    override fun analyze(imageProxy: ImageProxy) {

        imageProxy.image?.let { mediaImage ->
            val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
            scanner.process(image)
                .addOnSuccessListener { barcodeListener(it) }
                .addOnFailureListener { exception ->
                    barcodeListener(null)
                    Timber.d("$exception")
                    FirebaseCrashlytics.getInstance().recordException(exception)
                }
                .addOnCompleteListener {
                    // The complete listener runs after both success and failure, so the frame
                    // stays open until the asynchronous scan ends and is then released back to
                    // CameraX.
                    imageProxy.close()
                }
        }
    }
}
