/*
 * Lays out a white toolbar pinned to the top and a vertically scrolling content area filling the
 * space beneath it, and reports how far the toolbar is collapsed. A nested-scroll connection on
 * the layout sees each scroll delta before the children do. It moves a pixel offset between 16dp
 * and 72dp. The toolbar content gets that offset as a fraction, and the main content gets the
 * shared ScrollState. The offset only drives that fraction: the toolbar's height comes from
 * whatever toolbarContent draws.
 */
package com.melnolio.delivery.ui.basecomposeviews.toolbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.melnolio.delivery.ui.theme.surfaceGray03

@Deprecated("TODO: optimise or rewrite that shit")
@Composable
fun CollapsingToolbarComponent(
    modifier: Modifier,
    scrollable: Boolean = true,
    toolbarContent: @Composable (collapsingState: Double) -> Unit,
    mainContent: @Composable (scrollState: ScrollState) -> Unit,
) {
    val density = LocalDensity.current
    // Both bounds are converted to whole pixels on each composition; at density 2, max is 144 and
    // min is 32.
    val maxOffsetPx = density.run { 72.dp.roundToPx() }.toFloat()
    val minOffsetPx = density.run { 16.dp.roundToPx() }.toFloat()

    // Starts fully expanded and, being remembered without keys, keeps its value across
    // recompositions.
    val offset = remember { mutableFloatStateOf(maxOffsetPx) }

    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * Upward drags give a negative y and shrink the offset, while downward drags grow it;
             * with max 144, min 32 and offset 144, a delta of -50 gives 94.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val delta = available.y
                val newOffset = offset.floatValue + delta
                offset.floatValue = if (newOffset < minOffsetPx) { minOffsetPx }
                else if (newOffset > maxOffsetPx) { maxOffsetPx }
                else { newOffset }
                // Consumes nothing, so the child scroll still receives the whole delta and the
                // toolbar and content move together.
                return Offset.Zero
            }
        }
    }

    val scrollState = rememberScrollState()
    ConstraintLayout(
        modifier = modifier
            .nestedScroll(nestedScrollConnection)
    ) {
        val (toolbar, main) = createRefs()

        // With offset 94 and the bounds above, toolbarContent gets (94 - 32) / 112 ≈ 0.55.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(toolbar) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                }
                .background(Color.White)
        ) {
            // Collapse progress: 0 when fully collapsed, 1 when fully expanded
            toolbarContent.invoke(((offset.floatValue - minOffsetPx)/(maxOffsetPx - minOffsetPx)).toDouble())

            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomEnd),
                color = surfaceGray03
            )
        }

        Box(
            modifier = modifier
                .fillMaxWidth()
                .background(Color.White)
                .verticalScroll(scrollState, enabled = scrollable)
                .constrainAs(main) {
                    // Pinned under the toolbar and stretched to the parent's bottom, so the scroll
                    // area gets exactly the remaining height.
                    top.linkTo(toolbar.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                    height = Dimension.fillToConstraints
                }
        ) {
            // Passes the same ScrollState that drives verticalScroll above, so the content can
            // read or change its position.
            mainContent.invoke(scrollState)
        }
    }
}
