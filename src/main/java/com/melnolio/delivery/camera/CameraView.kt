/*
 * Runs a camera-capture step for a pending process held in shared MutableState. The public
 * CameraView draws nothing when no process is pending, requests the camera permission once, and
 * then shows either the full-screen camera or a dialog that points to app settings. The private
 * CameraView keeps a photo state holder: the shutter sets a capture request, the AndroidView
 * update block takes it and captures a JPEG, and onImageCaptured decodes the bytes, writes them
 * through saveJpeg and moves the state through Saving to Saved. From Saved the user either returns
 * to Initial to retake or confirms the process with the saved file; back navigation and the
 * dialog's dismissal reject it.
 */
package com.melnolio.delivery.camera

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.Settings
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.melnolio.delivery.model.ImageData
import com.melnolio.delivery.model.toJpegImageData
import com.melnolio.delivery.ui.component.FullScreen
import com.melnolio.delivery.ui.component.ProcessWrapper
import com.melnolio.delivery.ui.component.buttons.textbuttons.OutlineTextButton
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import com.melnolio.delivery.ui.component.NavigationBarAppearance
import com.melnolio.delivery.ui.component.StatusBarAppearance
import com.melnolio.delivery.ui.state.SystemBar
import com.melnolio.delivery.ui.theme.surfaceLight
import com.melnolio.delivery.ui.component.confirm
import com.melnolio.delivery.ui.component.reject
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun CameraView(process: MutableState<ProcessWrapper<CameraViewSettings, ImageData>?>) {
    // With no pending process this composable emits nothing, so clearing process.value elsewhere
    // removes the whole camera UI.
    val pendingProcess = process.value ?: return

    val showPermissionMissingDialog = remember { mutableStateOf(false) }
val permissionState = rememberPermissionState(
Manifest.permission.CAMERA
) {
// The flag becomes true only when the permission result comes back denied; a grant leaves it
// false.
showPermissionMissingDialog.value = !it
}

// Keyed on Unit, the request runs once when this composable enters composition, not on every
// recomposition.
LaunchedEffect(Unit) {
if (!permissionState.status.isGranted) {
permissionState.launchPermissionRequest()
}
}

if (permissionState.status.isGranted) {
FullScreen({
setTitle("camera")
}) {
// Back navigation rejects the process instead of leaving it pending.
BackHandler { process.reject() }
CameraView(process, pendingProcess.payload)
}
} else if (showPermissionMissingDialog.value) {
val context = LocalContext.current

// The dialog is drawn only after the callback has reported a denial; while the first request is
// still open, neither branch draws anything.
AlertDialog(
onDismissRequest = { process.reject() },
confirmButton = {
PrimaryTextButton(stringResource(com.melnolio.delivery.resources.R.string.open_settings)) {
// Opens the system details screen for this app so the permission can be granted there; the process
// stays pending meanwhile.
val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
val uri = Uri.fromParts("package", context.packageName, null)

intent.data = uri

context.startActivity(intent)
}
},
dismissButton = {
OutlineTextButton(stringResource(android.R.string.cancel)) {
// Clearing the flag first means the dialog is not drawn again on the next composition, even if the
// process is still set.
showPermissionMissingDialog.value = false
process.reject()
}
},
title = {
Text(stringResource(com.melnolio.delivery.resources.R.string.camera_permission_title))
},
text = {
Text(stringResource(com.melnolio.delivery.resources.R.string.camera_permission_description))
},
containerColor = surfaceLight
)
}
}

@Composable
private fun CameraView(
state: MutableState<ProcessWrapper<CameraViewSettings, ImageData>?>,
settings: CameraViewSettings,
modifier: Modifier = Modifier,
) {
val context = LocalContext.current
val coroutineScope = rememberCoroutineScope()

// The holder itself is kept, not only its destructured value, so the update lambda and
// onImageCaptured can read and write the latest state.
val photoStateHolder = remember { mutableStateOf<State>(State.Initial) }
val (photoState, setPhotoState) = photoStateHolder
// Starts from settings.front but is then owned locally, so later changes to settings do not reset
// it.
var front by remember { mutableStateOf(settings.front) }
val lifecycle = LocalLifecycleOwner.current.lifecycle

StatusBarAppearance(Color.Transparent, SystemBar.ContentStyle.DARK, SystemBar.Priority.MAX)
NavigationBarAppearance(Color.Transparent, SystemBar.ContentStyle.LIGHT, SystemBar.Priority.MAX)

Box(
modifier = modifier
.fillMaxSize()
.background(color = Color.Black),
) {
// factory builds the view once; update runs on first composition and again when state it reads
// changes, which is how capture requests and camera flips reach the view.
AndroidView(
factory = {
LifecycleAwareCameraView(it).apply {
setKeepScreenOn(true)
setFocus(2)
layoutParams = ViewGroup.LayoutParams(
ViewGroup.LayoutParams.MATCH_PARENT,
ViewGroup.LayoutParams.MATCH_PARENT
)
}
},
modifier = Modifier
.matchParentSize()
.navigationBarsPadding(),
onRelease = {
it.removeCameraListener()
it.lifecycle = null
},
update = {
// A capture request is taken only once
val current = photoStateHolder.value
if (current is State.Capturing && current.consume()) {
// The callback's first argument is ignored; only the JPEG bytes go on to decoding and saving.
it.captureImage { _, jpeg ->
onImageCaptured(coroutineScope, photoStateHolder, context, jpeg)
}
}

// 1 selects the front camera, 0 the back one
val facing = if (front) 1 else 0
if (it.facing != facing) {
// Assigning only on change avoids resetting the camera on every update pass.
it.facing = facing
}
it.lifecycle = lifecycle
}
)

// The controls show only in Initial, so once the shutter sets Capturing, no second capture can be
// requested from this row.
if (photoState == State.Initial) {
Row(
modifier = Modifier
.align(Alignment.BottomCenter)
.fillMaxWidth()
.background(color = Color.Black)
.navigationBarsPadding()
.height(148.dp),
verticalAlignment = Alignment.CenterVertically,
horizontalArrangement = Arrangement.Start,
) {
// This empty weighted box keeps the shutter in the middle third of the row.
Box(
modifier = Modifier
.weight(1f)
.fillMaxHeight(),
contentAlignment = Alignment.Center,
) {

}
// Each tap creates a fresh Capturing instance for the update block to consume.
Image(
modifier = Modifier
.weight(1f)
.fillMaxHeight()
.padding(vertical = 50.dp)
.wrapContentWidth()
.clickable { setPhotoState(State.Capturing()) },
painter = painterResource(id = R.drawable.baseline_camera_white_48),
contentDescription = null,
contentScale = ContentScale.Fit
)
Image(
modifier = Modifier
.weight(1f)
.fillMaxHeight()
.padding(vertical = 50.dp)
.wrapContentWidth()
.aspectRatio(1f)
.clickable { front = !front },
painter = painterResource(id = R.drawable.baseline_flip_camera_ios_white_36),
contentDescription = null,
contentScale = ContentScale.Fit
)
}
}

// A state that carries a bitmap shows it cropped over the preview; only Saved adds the retake and
// confirm controls.
if (photoState is State.WithBitmap) {
Box(
modifier = Modifier
.matchParentSize()
.background(Color.Black)
.navigationBarsPadding(),
contentAlignment = Alignment.TopStart
) {
Image(
bitmap = photoState.bitmap.asImageBitmap(),
contentDescription = null,
modifier = Modifier.matchParentSize(),
contentScale = ContentScale.Crop
)

if (photoState is State.Saved) {
Row(
modifier = Modifier
.fillMaxWidth()
.align(Alignment.BottomCenter)
.background(color = Color.Black),
verticalAlignment = Alignment.CenterVertically,
horizontalArrangement = Arrangement.Start,
) {
// Retake sets Initial, which brings back the camera controls.
Image(
modifier = Modifier
.weight(1f)
.padding(vertical = 20.dp)
.wrapContentWidth()
.clickable { setPhotoState(State.Initial) },
painter = painterResource(id = R.drawable.baseline_close_white_48),
contentDescription = null
)
Image(
modifier = Modifier
.weight(1f)
.padding(vertical = 20.dp)
.wrapContentWidth()
.clickable {
// Confirms the process with the saved file, converted through toJpegImageData.
state.confirm(photoState.file.toJpegImageData())
},
painter = painterResource(id = R.drawable.baseline_done_white_48),
contentDescription = null
)
}
}
}
}
}
}

private fun onImageCaptured(
scope: CoroutineScope,
state: MutableState<State>,
context: Context,
jpeg: ByteArray,
) {
// Only decoding moves to Dispatchers.Default; the state writes run on the scope's own dispatcher,
// giving the order Capturing, Saving(bitmap), Saved(bitmap, file).
scope.launch {
val bitmap = withContext(Dispatchers.Default) {
BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
}
// Saving is set before the write, so the photo is shown while the file is still being written.
state.value = State.Saving(bitmap)
val file = saveJpeg(context.applicationContext, bitmap)
state.value = State.Saved(bitmap, file)
}
}

private suspend fun saveJpeg(context: Context, bitmap: Bitmap): File {
// The name comes from the current time in milliseconds, so a capture at millisecond t becomes
// t.jpg in the cache directory.
val file = File(context.cacheDir, "${System.currentTimeMillis()}.jpg")

withContext(Dispatchers.IO) {
// use closes the stream even if compress throws; quality 100 re-encodes at maximum JPEG quality.
FileOutputStream(file).use { fos ->

bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
}
}

// The file is returned only after the IO block finishes, so it is fully written by then.
return file
}
