/*
 * Renders one bottom-sheet item in a box that sits above the navigation bar and swallows swipes
 * while allowDismiss returns false. When the sheet is not dismissible, the box adds 48dp of top
 * padding. The content gets the held item value, with the current dismiss request provided to it.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun <T> BottomSheetItemContent(
    itemValue: MutableState<T?>,
    dismissible: MutableState<Boolean>,
    item: Any?,
    currentRequestDismiss: State<() -> Unit>,
    allowDismiss: () -> Boolean,
    content: @Composable (T) -> Unit,
) {
    // Swipes are swallowed while the sheet may not be dismissed.
    val consumeGesture = remember { { !allowDismiss() } }
    Box(
        modifier = Modifier
            .consumeSwipe(consumeGesture)
            .navigationBarsPadding()
            .padding(top = if (dismissible.value) 0.dp else 48.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Nested content sees the parent sheet as closing exactly when item is null, while
        // rendering still reads itemValue, not item.
        CompositionLocalProvider(LocalBottomSheetParentClosing provides (item == null)) {
            ProvideDismiss(currentRequestDismiss.value) {
                // This throws if itemValue is null, so it must be set before this composes.
                content(itemValue.value!!)
            }
        }
    }
}
