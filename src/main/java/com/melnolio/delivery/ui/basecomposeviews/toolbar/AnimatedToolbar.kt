/*
 * Lays out a collapsing toolbar whose geometry follows delta, a progress value used as the
 * fraction for every interpolated margin. At low delta the title sits beside the nav icon on one
 * line next to the timer. As delta rises, the title moves down, grows, and may wrap, and the timer
 * is hidden. An optional notification is stacked under the title.
 */
package com.melnolio.delivery.ui.basecomposeviews.toolbar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.melnolio.delivery.ui.theme.Typography

@Deprecated("TODO: optimise or rewrite that shit")
@Composable
fun AnimatedToolbar(
    modifier: Modifier,
    navIcon: @Composable () -> Unit,
    title: @Composable (maxLines: Int, mergedStyle: TextStyle) -> Unit,
    toolbarNotification: (@Composable () -> Unit)? = null,
    timerContent: @Composable (visible: Boolean) -> Unit = emptyTimerContent,
    delta: Double
) {
    // Above 0.7 the title takes the larger h3 style and may wrap without limit. At or below 0.7 it
    // stays on one h4 line.
    val titleStyle = if (delta > 0.7)
        Typography.h3
    else
        Typography.h4

    val titleMaxLines =
        if (delta > 0.7)
            Int.MAX_VALUE
        else
            1

    // lerp is start + (stop - start) * fraction, with no clamping here. So delta 0 gives 64.dp,
    // clearing the nav icon, and 0.5 gives 44.dp.
    val titleStartMargin = androidx.compose.ui.unit.lerp(
        start = 64.dp,
        stop = 24.dp,
        fraction = delta.toFloat()
    )

    // This margin is read only when there is no notification; otherwise the title's bottom links
    // to the notification. Without one, delta 0.5 gives 20.dp.
    val titleBottomMargin = androidx.compose.ui.unit.lerp(
        start = 16.dp,
        stop = if (toolbarNotification == null)
            24.dp
        else
            8.dp,
        fraction = delta.toFloat()
    )

    // The title drops from 20.dp to 72.dp below the top, beneath the icon row. At delta 0.5 it is
    // 46.dp.
    val titleTopMargin = androidx.compose.ui.unit.lerp(
        start = 20.dp,
        stop = 72.dp,
        fraction = delta.toFloat()
    )

    ConstraintLayout(
        modifier = modifier
    ) {
        // notificationRef is always created but is only constrained and linked to when a
        // notification is passed.
        val (iconRef, titleRef, rightActionRef, notificationRef) = createRefs()

        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier.constrainAs(iconRef) {
                top.linkTo(parent.top, margin = 20.dp)
                start.linkTo(parent.start, margin = 24.dp)
            }
        ) {
            navIcon()
        }

        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier.constrainAs(titleRef) {
                top.linkTo(parent.top, margin = titleTopMargin)
                // With a notification the title sits right above it
                if (toolbarNotification == null)
                    bottom.linkTo(parent.bottom, margin = titleBottomMargin)
                else
                    bottom.linkTo(notificationRef.top, margin = 8.dp)
                start.linkTo(parent.start, margin = titleStartMargin)
                // Above 0.5 the title may reach the parent's end; otherwise it stops 24.dp before
                // the timer box.
                end.linkTo(
                    if (delta > 0.5) parent.end
                    else rightActionRef.start,
                    margin = 24.dp
                )
                width = Dimension.fillToConstraints
            }
        ) {
            title(
                titleMaxLines,
                titleStyle + TextStyle(color = Color.Black)
            )
        }

        toolbarNotification?.let {
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier.constrainAs(notificationRef) {
                    top.linkTo(titleRef.bottom, margin = 10.dp)
                    bottom.linkTo(parent.bottom, margin = 24.dp)
                    start.linkTo(parent.start, margin = 24.dp)
                }
            ) {
                toolbarNotification()
            }
        }

        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier.constrainAs(rightActionRef) {
                top.linkTo(parent.top, margin = 20.dp)
                end.linkTo(parent.end, margin = 24.dp)
            }
        ) {
            // The timer is visible only below 0.5, the same range in which the title leaves room
            // for it.
            timerContent(delta < 0.5)
        }
    }
}

@Preview
@Composable
private fun AnimatedToolbarPreview() {
    CollapsingToolbarComponent(
        modifier = Modifier.fillMaxSize(),
        toolbarContent = previewToolbarContent,
        mainContent = previewMainContent
    )
}
