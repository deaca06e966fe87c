/*
 * Lets a suspending caller wait for an answer from the UI: waitForUI stores a ProcessWrapper
 * holding the payload and the coroutine's continuation in a property, StateFlow or Compose state,
 * and the caller stays suspended while the UI shows something for that non-null value. The UI then
 * calls confirm, which resumes the caller with a result, or reject, which cancels it, and both
 * normally set the holder back to null so the UI hides. processStateOf and rememberUIProcess
 * create the holder, and BottomSheet and HoldToConfirm bind it to views.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.text.LocalizedString
import kotlin.coroutines.resume
import kotlin.random.Random
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

// ============== Suspend wrappers =====================

class ProcessWrapper<V, T>(
    continuation: CancellableContinuation<T>,
    val payload: V,
) {
    /**
     * Set to null after the first success or dismiss, so the continuation is resumed or cancelled
     * at most once and later calls do nothing.
     */
    private var continuation: CancellableContinuation<T>? = continuation

    fun success(value: T) {
        continuation?.resume(value)
        continuation = null
    }

    /**
     * Cancelling makes the suspended waitForUI call throw CancellationException in the waiting
     * coroutine.
     */
    fun dismiss() {
        continuation?.cancel()
        continuation = null
    }
}

//== PROPERTY =======================

suspend fun <V,T> KMutableProperty0<ProcessWrapper<V,T>?>.waitForUI(
    payload: V
) = suspendCancellableCoroutine { continuation ->
    this.set(ProcessWrapper(
        continuation = continuation,
        payload = payload
    ))
}

/**
 * The payload-free variants pass Unit, for prompts that need no input data; the same pair is
 * repeated below for MutableStateFlow and MutableState.
 */
suspend fun <T> KMutableProperty0<ProcessWrapper<Unit,T>?>.waitForUI() = suspendCancellableCoroutine { continuation ->
    this.set(ProcessWrapper(
        continuation = continuation,
        payload = Unit
    ))
}

// == FLOW ===============================

suspend fun <V,T> MutableStateFlow<ProcessWrapper<V,T>?>.waitForUI(
    payload: V
) = suspendCancellableCoroutine { continuation ->
    this.value = ProcessWrapper(
        continuation = continuation,
        payload = payload
    )
}

suspend fun <T> MutableStateFlow<ProcessWrapper<Unit,T>?>.waitForUI() = suspendCancellableCoroutine { continuation ->
    this.value = ProcessWrapper(
        continuation = continuation,
        payload = Unit
    )
}

// == STATE =======================

suspend fun <V,T> MutableState<ProcessWrapper<V,T>?>.waitForUI(
    payload: V
) = suspendCancellableCoroutine { continuation ->
    this.value = ProcessWrapper(
        continuation = continuation,
        payload = payload
    )
}

suspend fun <T> MutableState<ProcessWrapper<Unit,T>?>.waitForUI() = suspendCancellableCoroutine { continuation ->
    this.value = ProcessWrapper(
        continuation = continuation,
        payload = Unit
    )
}

// ============== Result setters =====================

// ----------------------- PROPERTY ------------------------------

fun <V,T>KMutableProperty0<ProcessWrapper<V,T>?>.confirm(
    result: T,
    autodismiss: Boolean = true,
) {
    get()?.success(result)
    // With autodismiss false the wrapper stays in the holder, so the UI stays shown after the
    // caller has resumed; a second confirm then does nothing to the continuation.
    if (autodismiss) {
        set(null)
    }
}

fun <V>KMutableProperty0<ProcessWrapper<V,Unit>?>.confirm(
    autodismiss: Boolean = true,
) {
    get()?.success(Unit)
    if (autodismiss) {
        set(null)
    }
}


/**
 * Unlike confirm, reject always clears the holder; if the holder is already null it only sets null
 * again.
 */
fun <V,T> KMutableProperty0<ProcessWrapper<V,T>?>.reject() {
    get()?.dismiss()
    set(null)
}

// ----------------------- STATE FLOW -------------------------------

fun <V,T>MutableStateFlow<ProcessWrapper<V,T>?>.confirm(
    result: T,
    autodismiss: Boolean = true,
) {
    value?.success(result)
    if (autodismiss) {
        value = null
    }
}

fun <V>MutableStateFlow<ProcessWrapper<V,Unit>?>.confirm(
    autodismiss: Boolean = true,
) {
    value?.success(Unit)
    if (autodismiss) {
        value = null
    }
}

fun <V,T>MutableStateFlow<ProcessWrapper<V,T>?>.reject() {
    value?.dismiss()
    value = null
}

// ----------------------- STATE -------------------------------

fun <V,T>MutableState<ProcessWrapper<V,T>?>.confirm(
    result: T,
    autodismiss: Boolean = true,
) {
    value?.success(result)
    if (autodismiss) {
        value = null
    }
}

fun <V>MutableState<ProcessWrapper<V,Unit>?>.confirm(
    autodismiss: Boolean = true,
) {
    value?.success(Unit)
    if (autodismiss) {
        value = null
    }
}

fun <V,T>MutableState<ProcessWrapper<V,T>?>.reject() {
    value?.dismiss()
    value = null
}

// =================== Factories =================================

fun <V,T>processStateOf() = mutableStateOf<ProcessWrapper<V,T>?>(null)

/**
 * remember keeps the same holder across recompositions of the calling composable.
 */
@Composable
fun <V,T>rememberUIProcess() = remember { processStateOf<V,T>() }

// =============== UI Helpers ======================

@Composable
fun <V,T> BottomSheet(
    value: MutableState<ProcessWrapper<V,T>?>,
    onHide: (() -> Unit)? = null,
    content: @Composable (V) -> Unit,
) {
    // Passes the current wrapper as the item and maps it to its payload for content; the dismiss
    // request rejects the process, so the waiting caller is cancelled.
    BottomSheet(
        item = value.value,
        requestDismiss = remember (value, onHide) { {
                // The waiter is cancelled before the extra onHide callback runs.
                value.reject()
                onHide?.invoke()
            }
        },
        content = { content(it.payload) }
    )
}

/**
 * A pending process drives the view: confirmed is true whenever a wrapper is present, and the
 * title falls back to an empty string when there is none. Confirming resumes the waiter with Unit
 * and clears the state.
 */
@Composable
fun HoldToConfirm(
    process: MutableState<ProcessWrapper<HoldToConfirmSpec,Unit>?>,
) {
    HoldToConfirmView(
        confirmed = process.value != null,
        title = process.value?.payload?.title?.resolveToString() ?: "",
        buttonText = process.value?.payload?.buttonText?.resolveToString(),
        onDismissRequest = remember(process) { { process.reject() } },
        onConfirm = remember(process) { { process.confirm() } }
    )
}

// ============ example ===========================

@Composable
private fun AlertTest() {
    // Example of the pattern: the button launches a coroutine that waits on confirmAccept, and the
    // dialog below answers it.
    val confirmAccept = rememberUIProcess<Unit,Unit>()

    var color by remember { mutableStateOf(Color.Transparent) }

    val coroutineScope = rememberCoroutineScope()

    var message by rememberSaveable { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxSize().background(color).padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Button(
            onClick = remember(coroutineScope, confirmAccept, message) { {
                coroutineScope.launch {
                    // Suspends until the dialog confirms, which resumes here and sets a random
                    // opaque color, or rejects, which cancels the job so the color change is
                    // skipped; invokeOnCompletion then shows the cancellation cause or a success
                    // text.
                    confirmAccept.waitForUI()
                    color = Color(
                        red = Random.nextInt(256),
                        green = Random.nextInt(256),
                        blue = Random.nextInt(256),
                        alpha = 255,
                    )
                }.also { job ->
                    job.invokeOnCompletion { cause ->
                        message = cause?.toString() ?: "sucess"
                    }
                }
            }  },
            content = {

            }
        )
        Text(text = message)
    }

    // The dialog is shown only while a wrapper is pending; confirm and reject both set the state
    // to null, which removes it.
    if (confirmAccept.value != null) {
        AlertDialog(
            onDismissRequest = remember(confirmAccept) { { confirmAccept.reject() } },
            confirmButton = {
                Button(
                    onClick = remember(confirmAccept) { { confirmAccept.confirm() } },
                    content = {

                    }
                )
            },
            dismissButton = {
                TextButton(
                    onClick = remember(confirmAccept) { { confirmAccept.reject() } },
                    content = {

                    }
                )
            },
            title = {

            }
        )
    }
}
