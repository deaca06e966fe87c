/*
 * Captures a photo with the system camera and hands it back as a Bitmap, either through a callback
 * or through a UI process object. On entering composition the picker creates a temporary image
 * URI. It then opens the camera directly when the CAMERA permission is already held, or asks for
 * the permission first. The camera writes to that URI, the result is decoded, and any denial,
 * cancellation or failure is reported as null. The process overload shows the picker while the
 * process holds a value and turns a bitmap into confirm and null into reject.
 */
package com.melnolio.delivery.ui._new.views

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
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
import kotlinx.coroutines.launch
import java.io.File

@Composable
fun CameraPicker(onPick: (Bitmap?) -> Unit) {
    // The launcher lambdas are registered once, so reading through this state makes them call the
    // latest onPick rather than the one from the first composition.
    val callback by rememberUpdatedState(onPick)
    val ctx = LocalContext.current
    // Held in state because both launcher callbacks read the URI that the effect below assigns.
    val imageUri = remember { mutableStateOf<Uri?>(null) }
    val cameraLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            val uri = imageUri.value ?: return@rememberLauncherForActivityResult
            if (success) {
                try {
                    val bitmap = ctx.contentResolver.openInputStream(uri)
                        .use {
                            BitmapFactory.decodeStream(it)
                        }

                    callback(bitmap)
                } catch (e: Throwable) {
                    callback(null)
                }
            } else {
                callback(null)
            }
        }

    val permissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) cameraLauncher.launch(imageUri.value)
            else callback(null)
        }

    fun requestPermissionsAndMakePhoto() {
        if (ctx.isPermissionGranted(Manifest.permission.CAMERA)) {
            cameraLauncher.launch(imageUri.value)
        } else {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    // Keyed on Unit, so URI creation and the launch run once each time the picker enters
    // composition; the URI must be set before the launch because both launchers read it.
    DisposableEffect(Unit) {
        imageUri.value = ctx.tempImgFile()
        requestPermissionsAndMakePhoto()

        onDispose {
            // Remove the temporary image file once the picker leaves the composition
            imageUri.value?.apply { ctx.contentResolver.delete(this, null, null) }
        }
    }
}

@Composable
fun rememberCameraPickerProcess() = rememberUIProcess<Unit, Bitmap>()

@Composable
fun CameraPicker(process: MutableState<ProcessWrapper<Unit, Bitmap>>) {
    var showPicker by remember { mutableStateOf(false) }
    // When either key changes, onDispose clears the flag first, so the picker shows again only if
    // the new value is non-null.
    DisposableEffect(process, process.value) {
        if (process.value != null) {
            showPicker = true
        }
        onDispose { showPicker = false }
    }
    // Removing the picker from composition runs its onDispose, which deletes the temporary file.
    if (showPicker) {
        CameraPicker(
            onPick = {
                if (it != null) {
                    confirm(process, it)
                } else {
                    // A null bitmap covers a denied permission, a cancelled capture and a decode
                    // failure alike.
                    reject(process)
                }
            }
        )
    }
}

@Composable
private fun CameraPickerSample() {
    val process = rememberCameraPickerProcess()
    val scope = rememberCoroutineScope()
    var lastPhoto by remember { mutableStateOf<Bitmap?>(null) }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Button(
            onClick = {
                scope.launch {
                    // The value from waitForUI is stored here and drawn by the Image below.
                    lastPhoto = process.waitForUI()
                }
            }
        ) {
            Text(text = "Process")
        }
        lastPhoto?.let { img ->
            Image(
                bitmap = img.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
            )
        }
    }

    CameraPicker(process)
}
