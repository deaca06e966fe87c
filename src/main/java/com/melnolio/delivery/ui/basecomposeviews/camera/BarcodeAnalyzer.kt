/*
 * Runs each camera frame through an ML Kit scanner restricted to QR codes and hands the result to
 * a listener. On success the listener gets the detected list, which may be empty. On failure it
 * gets null, and the error is logged and recorded in Crashlytics.
 */
package com.melnolio.delivery.ui.basecomposeviews.camera

import android.annotation.SuppressLint
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import timber.log.Timber

class BarcodeAnalyzer(
    private val barcodeListener: (barcodes: List<Barcode>?) -> Unit
) : ImageAnalysis.Analyzer {

    /**
     * With only the QR format set, the scanner never returns other barcode types.
     */
    private val options = BarcodeScannerOptions.Builder()
        .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
        .build()
    private val scanner: BarcodeScanner = BarcodeScanning.getClient(options)

    @SuppressLint("UnsafeOptInUsageError")
    override fun analyze(imageProxy: ImageProxy) {
        imageProxy.image?.let {
            // Passing the frame's rotation lets the scanner read the image in its upright
            // orientation.
            val image = InputImage.fromMediaImage(it, imageProxy.imageInfo.rotationDegrees)
            scanner
                .process(image)
                .addOnSuccessListener { barcodeListener(it) }
                .addOnFailureListener {
                    // A failed scan is reported to the listener as null
                    barcodeListener(null)
                    Timber.d(it.toString())
                    FirebaseCrashlytics.getInstance().recordException(it)
                }
                .addOnCompleteListener {
                    // The frame is closed here rather than at the end of analyze, so it stays open
                    // until the asynchronous scan has finished with it. The complete listener runs
                    // after either outcome, so the frame is closed whether the scan succeeds or
                    // fails.
                    imageProxy.close()
                }
        }
    }
}
