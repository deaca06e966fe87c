/*
 * Presents content in a Material 3 modal bottom sheet driven by nullable state: the sheet shows
 * while its item is non-null, and clearing the item hides it. The Boolean and MutableState
 * overloads adapt their state to the core BottomSheet(item, requestDismiss, content), passing a
 * requestDismiss that clears that state. Content can block user dismissal by calling
 * BottomSheetDismissDisabled, which writes to a holder provided through
 * LocalBottomSheetDismissible. The sheet copies that flag after its content composes and uses it
 * to gate swipe-down, dismiss requests, back presses and the drag handle. Helpers for taking
 * vertical swipes and for catching the hardware back key on a view, plus two previews, complete
 * the file.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.melnolio.delivery.ui.component

import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import kotlin.random.Random
import kotlin.random.nextInt

/**
 * Each sheet provides a fresh BottomSheetDismissible for its content, so this default is only
 * reached by a BottomSheetDismissDisabled call made outside any sheet.
 */
private val LocalBottomSheetDismissible = compositionLocalOf {
    BottomSheetDismissible()
}

/**
 * Whether the parent [BottomSheet] is closing.
 * When the parent sheet closes, the child [BottomSheet] closes as well.
 */
internal val LocalBottomSheetParentClosing = compositionLocalOf { false }

/**
 * A modal bottom sheet.
 * Dismissible unless [BottomSheetDismissDisabled] is called in its content.
 * [value] Whether the sheet should be presented
 * [content] The content to display in the sheet
 */
@Composable
fun BottomSheet(
    value: MutableState<Boolean>,
    content: @Composable () -> Unit
) {
    val (presenting, setIsPresenting) = value

    // Maps true to Unit and false to null, so the Boolean case reuses the item-based sheet; Unit
    // carries no data, so the content takes no argument.
    val presented = if (presenting) {
        Unit
    } else {
        null
    }

    BottomSheet(
        item = presented,
        requestDismiss = remember(setIsPresenting) {
            { setIsPresenting(false) }
        }
    ) {
        content()
    }
}

/**
 * A modal bottom sheet.
 * Dismissible unless [BottomSheetDismissDisabled] is called in its content.
 * [item] The item to use as the bottom sheet's data; the sheet is shown while it is not null
 * [content] The content to display in the sheet
 */
@Composable
fun <T> BottomSheet(
    item: MutableState<T?>,
    content: @Composable (T) -> Unit
) {
    val (currentItem, setItem) = item

    BottomSheet(
        item = currentItem,
        requestDismiss = remember(setItem) {
            { setItem(null) }
        },
        content = content,
    )
}

/**
 * Prevents the enclosing [BottomSheet] from being dismissed by the user.
 */
@Composable
fun BottomSheetDismissDisabled() {
    // Writes to the holder of the nearest enclosing sheet, which reads it only after its content
    // has composed, so the call may sit anywhere in the content.
    LocalBottomSheetDismissible.current.dismissible = false
}

/**
 * Shows [content] for [item] while it is not null.
 * [requestDismiss] is called when the user dismisses the sheet.
 */
@Composable
fun <T> BottomSheet(
    item: T?,
    requestDismiss: () -> Unit,
    content: @Composable (T) -> Unit
) {
    val scope = rememberCoroutineScope()

    // Lags behind item: it stays set while the hide animation runs, so the sheet and its content
    // stay composed until hidden, and it is the value the sheet actually renders.
    val presentedItem = remember { mutableStateOf<T?>(null) }
    // Dismissal flag copied from the content's holder after each content pass and read by every
    // dismiss path below.
    val allowDismiss = remember { mutableStateOf(true) }
    // Callbacks captured once by the sheet call the newest requestDismiss through this.
    val currentOnDismissRequest by rememberUpdatedState(requestDismiss)
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { value ->
            when (value) {
                // A move to Hidden is accepted only while dismissal is allowed; PartiallyExpanded
                // is refused, matching skipPartiallyExpanded.
                SheetValue.Hidden -> allowDismiss.allowDismiss(presentedItem)
                SheetValue.Expanded -> true
                SheetValue.PartiallyExpanded -> false
            }
        }
    )

    // When [this] is pushed by a parent [BottomSheet]
    val parentClosing = LocalBottomSheetParentClosing.current

    // Restarts whenever item or parentClosing changes, cancelling any show or hide still running
    // from the previous keys; a closing parent hides this sheet even while its item is set.
    LaunchedEffect(key1 = item, parentClosing) {
        if (item != null && !parentClosing) {
            // A sheet still presented, its hide cut short by this item, is shown again.
            val presented = presentedItem.value != null
            // On a first show presentedItem was null, so only this assignment runs and the
            // ModalBottomSheet entering composition below opens itself.
            presentedItem.value = item
            if (presented) showBottomSheet(sheetState)
        } else {
            // The hide finishes before presentedItem is cleared, so setting item A to null
            // animates A's sheet out and only then drops it from composition.
            hideBottomSheet(sheetState)
            presentedItem.value = null
        }
    }

    val presentedValue = presentedItem.value
    if (presentedValue != null) {
        ModalBottomSheet(
            onDismissRequest = {
                if (allowDismiss.allowDismiss(presentedItem)) {
                    currentOnDismissRequest()
                } else {
                    scope.launch { showBottomSheet(sheetState) }
                }
            },
            sheetState = sheetState,
            containerColor = Color.White,
            dragHandle = if (allowDismiss.allowDismiss(presentedItem)) {
                { BottomSheetDefaults.DragHandle() }
            } else {
                // No drag handle is drawn while dismissal is blocked.
                null
            },
            properties = ModalBottomSheetProperties(
                shouldDismissOnBackPress = false,
            ),
        ) {
            // Back presses arrive here because shouldDismissOnBackPress is false, and they close
            // the sheet only through requestDismiss and only when allowed.
            BackHandler {
                if (allowDismiss.allowDismiss(presentedItem)) currentOnDismissRequest()
            }
            // A new holder on every content pass, so the flag reflects only the
            // BottomSheetDismissDisabled calls made in this pass.
            val dismissible = BottomSheetDismissible()
            CompositionLocalProvider(LocalBottomSheetDismissible provides dismissible) {
                // Nested sheets close along with this one once the item is gone
                BottomSheetItemContent(
                    presentedItem, allowDismiss, item, rememberUpdatedState(requestDismiss),
                    { allowDismiss.allowDismiss(presentedItem) }, content
                )
            }

            // Placed after the content so any BottomSheetDismissDisabled call has already written
            // the holder; the guard writes allowDismiss only when the value differs.
            if (allowDismiss.value != dismissible.dismissible) {
                allowDismiss.value = dismissible.dismissible
            }
        }
    }
}

/**
 * Returns the flag while an item is presented and true once presentedItem is null, so dismissal is
 * never blocked when no sheet content is shown.
 */
private fun <T> MutableState<Boolean>.allowDismiss(presentedItem: MutableState<T?>): Boolean {
    return if (presentedItem.value != null) {
        value
    } else {
        true
    }
}

@Composable
internal fun Modifier.consumeSwipe(
    consume: () -> Boolean
): Modifier {
    // The connection and scroll state are remembered once, so they read consume through this
    // updated reference.
    val currentConsume by rememberUpdatedState(consume)

    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // Claims all leftover scroll in y by returning it with x zeroed; for example,
                // available (4, -30) returns (0, -30), leaving ancestors nothing in y and x
                // untouched.
                return if (currentConsume()) {
                    available.copy(x = 0F)
                } else {
                    Offset.Zero
                }
            }

            override suspend fun onPostFling(
                consumed: Velocity,
                available: Velocity
            ): Velocity {
                // Does the same for fling velocity, taking only the y part.
                return if (currentConsume()) {
                    available.copy(x = 0F)
                } else {
                    Velocity.Zero
                }
            }
        }
    }
    val nestedScrollModifier = nestedScroll(nestedScrollConnection)
    // Takes only positive (downward) deltas while consume() is true; a delta of 12 is consumed,
    // while -12, or any delta when consume() is false, returns 0 and passes on.
    val state = rememberScrollableState { delta ->
        if (delta < 0 || !currentConsume()) {
            0F
        } else {
            delta
        }
    }

    val scrollableModifier = nestedScrollModifier.scrollable(
        state = state,
        orientation = Orientation.Vertical,
    )

    return this
        .then(scrollableModifier)
}

@Composable
private fun BottomSheetBackHandler(
    onBackPressed: () -> Unit
) {
    val view = LocalView.current

    val stateOnBackPressed by rememberUpdatedState(onBackPressed)
    DisposableEffect(view) {
        // The view must be focusable in touch mode and focused (below) for setOnKeyListener to
        // receive key events.
        view.isFocusableInTouchMode = true
        // Returning true consumes the event; keys other than back return false and pass on.
        view.setOnKeyListener { _, keyCode, event ->
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return@setOnKeyListener false
            }

            when (event.action) {
                KeyEvent.ACTION_DOWN -> {
                    // Intercept backpress
                    if (event.repeatCount == 0) {
                        // Tracking the first down lets the up below be matched to it; repeats from
                        // a held key are not consumed.
                        view.keyDispatcherState?.startTracking(event, view)
                        true
                    } else {
                        false
                    }
                }

                KeyEvent.ACTION_UP -> {
                    val tracker = view.keyDispatcherState
                    // Fires only for the up of a tracked press that was not canceled, so a
                    // canceled or untracked back does nothing.
                    if (tracker != null && tracker.isTracking(event) && !event.isCanceled) {
                        stateOnBackPressed()
                        true
                    } else {
                        false
                    }
                }

                else -> false
            }
        }
        view.requestFocus()

        // Its result is the effect's disposal, run when view changes or this handler leaves
        // composition.
        BottomSheetBackHandlerDisposable(view)
    }
}

@Preview
@Composable
private fun UrgentBottomSheetPreview() {
    // Starts shown with 10 rows; the buttons swap the count while the sheet stays open, so the
    // item is replaced in place.
    val presentedCount = remember { mutableStateOf<Int?>(10) }
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Button(onClick = { presentedCount.value = 5 }) {
            Text("5")
        }
        Button(onClick = { presentedCount.value = 10 }) {
            Text("10")
        }
        Button(onClick = { presentedCount.value = 25 }) {
            Text("25")
        }
    }

    BottomSheet(
        item = presentedCount,
    ) { count ->
        Column {
            Button(
                onClick = { presentedCount.value = null },
                modifier = Modifier.padding(horizontal = 16.dp)
            ) {
                Text("Dismiss")
            }

            LazyColumn(modifier = Modifier.fillMaxWidth()) {
                items(count) { Text("Item $it") }
            }
        }

        // Called after the list, yet it still blocks every user dismissal because the sheet reads
        // the flag after its content; only the Dismiss button closes this sheet.
        BottomSheetDismissDisabled()
    }
}

@Preview
@Composable
private fun BottomSheetPreview() {
    // rememberSaveable keeps the item and the flag across configuration changes.
    val presentedState = rememberSaveable { mutableStateOf<Int?>(null) }
    val presentState = rememberSaveable { mutableStateOf(true) }
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .padding(20.dp)
            .fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(20.dp)
    ) {
        // Each press picks a random item in 10..9999, replacing the one currently shown.
        Button(onClick = {
            presentState.value = true
            presentedState.value = Random.nextInt(10 until 10_000)
        }) {
            Text("Show")
        }

        // Clears the flag and the item together from a coroutine.
        Button(onClick = {
            scope.launch {
                presentState.value = false
                presentedState.value = null
            }
        }) {
            Text("Close")
        }

        Text(presentedState.value.toString())
    }

    BottomSheet(
        item = presentedState
    ) { index ->
        val nestedPresentedState = remember { mutableStateOf<Int?>(null) }

        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .background(Color.Red)
        ) {
            Text(
                index.toString(),
                modifier = Modifier
                    .height(200.dp)
                    .fillMaxWidth()
            )

            Button(
                onClick = {
                    nestedPresentedState.value = Random.nextInt()
                }
            ) {
                Text("Present nested")
            }
        }

        // Nested sheet with its own state, shown when Present nested stores a random Int.
        BottomSheet(
            item = nestedPresentedState
        ) {
            Text("Nested")
        }

        // Dismissal is blocked while presentState is false, that is, from Close until the next
        // Show.
        if (!presentState.value) {
            BottomSheetDismissDisabled()
        }
    }
}
