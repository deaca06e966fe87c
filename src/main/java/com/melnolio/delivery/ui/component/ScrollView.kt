/*
 * Wraps content in a Box that scrolls along one axis, can stretch to fill that axis, and can draw
 * a scrollbar driven by the same ScrollState. The ColumnScope and RowScope overloads only add a
 * weight before forwarding every argument to the top-level function. Sharing one state between the
 * scrollbar and the scroll modifier keeps the bar in step with the scroll offset.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * A weight of 1 with fill = false lets the view shrink to its content but never take more than the
 * space left by its siblings, so long content scrolls instead of pushing them out.
 */
@Composable
fun ColumnScope.ScrollView(
    modifier: Modifier = Modifier,
    axis: ScrollViewAxis = ScrollViewAxis.Vertical,
    fill: Boolean = true,
    scrollbar: Boolean = true,
    state: ScrollState = rememberScrollState(),
    content: @Composable () -> Unit,
): Unit = com.melnolio.delivery.ui.component.ScrollView(
    modifier = modifier.weight(1f, fill = false),
    axis = axis,
    fill = fill,
    scrollbar = scrollbar,
    state = state,
    content = content,
)

@Composable
fun RowScope.ScrollView(
    modifier: Modifier = Modifier,
    axis: ScrollViewAxis = ScrollViewAxis.Vertical,
    fill: Boolean = true,
    scrollbar: Boolean = true,
    state: ScrollState = rememberScrollState(),
    content: @Composable () -> Unit,
): Unit = com.melnolio.delivery.ui.component.ScrollView(
    modifier = modifier.weight(1f, fill = false),
    axis = axis,
    fill = fill,
    scrollbar = scrollbar,
    state = state,
    content = content,
)

@Composable
fun ScrollView(
    modifier: Modifier = Modifier,
    axis: ScrollViewAxis = ScrollViewAxis.Vertical,
    fill: Boolean = true,
    scrollbar: Boolean = true,
    state: ScrollState = rememberScrollState(),
    content: @Composable () -> Unit,
) {
    // Fill is applied first, then the scrollbar, then the scroll. Because the scrollbar comes
    // before verticalScroll or horizontalScroll, it is drawn on the fixed viewport and does not
    // move with the scrolled content.
    val realModifier = if (axis == ScrollViewAxis.Vertical) {
        val prepared = if (fill) modifier.fillMaxHeight() else modifier
        val scrollbarModifier = if (scrollbar) prepared.drawVerticalScrollbar(state) else prepared
        scrollbarModifier.verticalScroll(state)
    } else {
        val prepared = if (fill) modifier.fillMaxWidth() else modifier
        val scrollbarModifier = if (scrollbar) prepared.drawHorizontalScrollbar(state) else prepared
        scrollbarModifier.horizontalScroll(state)
    }
    Box(
        modifier = realModifier,
        contentAlignment = Alignment.TopStart,
    ) {
        content()
    }
}
