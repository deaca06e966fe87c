/*
 * Lays out its children in a fixed number of equal-width columns, dealing them out round-robin and
 * stacking each column from the top. The measure policy measures every child once at the exact
 * column width and sums the heights per column to size the layout. It then places the children,
 * tracking a separate running offset for each column.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.Constraints

@Composable
fun VerticalGrid(
    modifier: Modifier = Modifier,
    spanCount: Int = 2,
    content: @Composable () -> Unit
) {
    // Keyed on spanCount, so the policy is rebuilt only when the column count changes.
    val measurePolicy = remember(spanCount) {
        MeasurePolicy { measurables, constraints ->
            val columnWidth = constraints.maxWidth / spanCount
            // Width is pinned to the column, and minHeight 0 lets each child choose its own height
            // under the parent's maxHeight.
            val itemConstraints = constraints.copy(minWidth = columnWidth, maxWidth = columnWidth, minHeight = 0)
            val placeables = measurables.map { it.measure(itemConstraints) }
            val columnHeights = Array(spanCount) { 0 }

            // Items are distributed round-robin over the columns; each column stacks its items vertically.
            placeables.forEachIndexed { index, placeable ->
                val columnIndex = index % spanCount
                columnHeights[columnIndex] += placeable.height
            }

            val totalHeight = columnHeights.maxOrNull() ?: constraints.minHeight
            // The layout is capped at the parent's maxHeight; for example, column heights 300 and
            // 500 with maxHeight 400 give 400.
            val safeHeight = totalHeight.coerceAtMost(constraints.maxHeight)

            layout(constraints.maxWidth, safeHeight) {
                // Placement repeats the measuring pass's index-to-column mapping. With 5 items and
                // spanCount 2, items 0, 2 and 4 sit at x = 0, and items 1 and 3 sit at x =
                // columnWidth.
                val currentHeight = Array(spanCount) { 0 }
                placeables.forEachIndexed { index, placeable ->
                    val columnIndex = index % spanCount
                    placeable.place(
                        x = columnIndex * columnWidth,
                        y = currentHeight[columnIndex]
                    )
                    currentHeight[columnIndex] += placeable.height
                }
            }
        }
    }

    Layout(
        content = content,
        modifier = modifier,
        measurePolicy = measurePolicy
    )
}
