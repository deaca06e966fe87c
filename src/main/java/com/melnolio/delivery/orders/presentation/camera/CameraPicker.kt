/*
 * Takes a photo with the system camera into a temporary image file and hands the decoded bitmap to
 * a callback, or null when permission is refused, capture is cancelled or decoding fails. On
 * entering the composition, the callback-based picker prepares the file URI off the main thread,
 * then asks for camera permission if needed before launching the capture. The process-based
 * overload shows that picker while a ProcessWrapper request is pending and turns the result into
 * confirm or reject. The temporary file is deleted when the picker leaves the composition.
 */
package com.melnolio.delivery.orders.presentation.camera

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.component.ProcessWrapper
import com.melnolio.delivery.ui.component.confirm
import com.melnolio.delivery.ui.component.reject
import com.melnolio.delivery.ui.component.rememberUIProcess
import com.melnolio.delivery.ui.component.waitForUI
import com.melnolio.delivery.util.platform.isPermissionGranted
import com.melnolio.delivery.util.platform.tempImgFile
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.io.use

@Composable
fun CameraPicker(
    onPick: (Bitmap?) -> Unit
) {
    // Both launcher callbacks are registered once, so they read onPick through this state to
    // always call the latest lambda.
    val currentOnPick by rememberUpdatedState(onPick)
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Stays null until the LaunchedEffect below has created the target file.
    var imageUri: Uri? by remember { mutableStateOf(null) }

    val cameraLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture()
    ) { takenImage ->
        val capturedImageUri = imageUri ?: return@rememberLauncherForActivityResult
        if (takenImage) {
            // Decoding suspends on IO; if the composition is left first, this scope is cancelled
            // and onPick is not called.
            coroutineScope.launch {
                val bitmap = decodeBitmapOrNull(context, capturedImageUri)
                currentOnPick(bitmap)
            }
        } else {
            currentOnPick(null)
        }

    }
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { provided ->
        if (provided) {
            // After a grant, capture starts only if the target URI is already set.
            imageUri?.let { cameraLauncher.launch(it) }
        } else {
            currentOnPick(null)
        }
    }

    // Prepare the target file off the main thread, then start the capture flow
    LaunchedEffect(Unit) {
        val preparedUri = withContext(Dispatchers.IO) {
            context.tempImgFile()
        }
        imageUri = preparedUri
        // Stops here if the effect was cancelled while the file was being prepared, so no
        // permission or camera screen is opened for a picker that is gone.
        ensureActive()

        requestPermissionsAndMakePhoto(
            context = context,
            cameraLauncher = cameraLauncher,
            permissionLauncher = permissionLauncher,
            imageUri = preparedUri,
        )
    }

    // Remove the temporary image when the picker leaves the composition
    DisposableEffect(Unit) {
        onDispose {
            // Runs whether or not a photo was taken, so the bitmap must be decoded before the
            // picker is removed.
            imageUri?.let { context.contentResolver.delete(it, null, null) }
        }
    }
}

private fun requestPermissionsAndMakePhoto(
    context: Context,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    imageUri: Uri,
) {
    // Skips the permission dialog when CAMERA is already granted; otherwise the permission
    // callback launches the camera.
    if (context.isPermissionGranted(Manifest.permission.CAMERA)) {
        cameraLauncher.launch(imageUri)
    } else {
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }
}

/**
 * runCatching turns any failure into null, but cancellation is rethrown so the caller's coroutine
 * still cancels; BitmapFactory.decodeStream itself returns null for data it cannot decode.
 */
private suspend fun decodeBitmapOrNull(context: Context, uri: Uri): Bitmap? = runCatching {
    withContext(Dispatchers.IO) {
        context.contentResolver.openInputStream(uri).use { input ->
            BitmapFactory.decodeStream(input)
        }
    }
}.onFailure { if (it is CancellationException) throw it }.getOrNull()

@Composable
fun rememberCameraPickerProcess(): MutableState<ProcessWrapper<Unit, Bitmap>?> {
    return rememberUIProcess<Unit, Bitmap>()
}

@Composable
fun CameraPicker(
    process: MutableState<ProcessWrapper<Unit, Bitmap>?>
) {
    var showPicker by remember { mutableStateOf(false) }
    // Show the picker while the process holds a pending request
    DisposableEffect(process, process.value) {
        if (process.value != null) {
            showPicker = true
        }
        onDispose {
            showPicker = false
        }
    }

    if (showPicker) {
        CameraPicker(
            onPick = { bitmap ->
                if (bitmap != null) {
                    // A bitmap confirms the pending request; null from any failure path rejects
                    // it.
                    process.confirm(bitmap)
                } else {
                    process.reject()
                }
            },
        )
    }
}

@Composable
private fun CameraPickerSample() {
    val process = rememberCameraPickerProcess()

    val coroutineScope = rememberCoroutineScope()

    var lastPhoto: Bitmap? by remember { mutableStateOf(null) }

    Column {
        Button(
            onClick = {
                coroutineScope.launch { lastPhoto = process.waitForUI() }
            },
            content = {
            }
        )

        if (lastPhoto != null) {
            Image(
                bitmap = lastPhoto!!.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
            )
        }
    }

    // The picker must be in the composition for the button's request to be served.
    CameraPicker(process)
}
