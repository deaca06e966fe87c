/*
 * Wraps the shared component-level scroll view with app bar in a Column, adding an optional block
 * of controls below it that does not scroll. Two status-bar rows are built: one with the back or
 * menu action, a centered one-line title and an optional countdown, and one with only the action
 * and countdown. The title is passed separately as the app bar, in its multi-line form. Both rows,
 * the title, the shared scroll state and the optional pinned content go to the inner component.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.ui.basecomposeviews.toolbar.components.MenuIcon
import com.melnolio.delivery.ui.component.BackButton
import com.melnolio.delivery.ui.component.BackButtonType
import com.melnolio.delivery.ui.theme.SurfaceGray06
import com.melnolio.delivery.ui.theme.typography

import org.joda.time.DateTime
import org.joda.time.Minutes

@Composable
fun ScrollViewWithAppBar(
    modifier: Modifier = Modifier,
    state: ScrollState = rememberScrollState(),
    title: String,
    time: DateTime?,
    type: ScrollViewWithAppBarButtonType = ScrollViewWithAppBarButtonType.Back(BackButtonType.Arrow),
    pinned: @Composable (ColumnScope.() -> Unit)? = null,
    controls: @Composable (ColumnScope.() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(0.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The fully qualified name targets the component-level function rather than this
        // same-named wrapper. weight(1f, false) lets the scroll area take what remains after the
        // controls without being forced to fill it.
        com.melnolio.delivery.ui.component.ScrollViewWithAppBar(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f, false),
            scrollState = state,
            statusBar = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ScrollViewWithAppBarBack(type)
                    // Weighted without fill, the title takes the width left after the action and
                    // the countdown, and is clipped to one ellipsized line.
                    ScrollViewWithAppBarTitle(
                        title = title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f, false),
                        centered = true
                    )
                    // With a null time, neither row shows a countdown, and the title or spacer can
                    // use the freed width.
                    if (time != null) {
                        CountDownText(
                            date = time,
                            centered = true
                        )
                    }
                }
            },
            statusBarOnResume = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ScrollViewWithAppBarBack(type)
                    // The spacer takes the title's slot so the countdown still sits at the end of
                    // the row.
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f, false)
                    )
                    if (time != null) {
                        CountDownText(
                            date = time,
                            centered = false
                        )
                    }
                }
            },
            appBar = {
                ScrollViewWithAppBarTitle(
                    title = title,
                    centered = false
                )
            },
            statusBarFixed = pinned?.let{
                {
                    // This lambda is only built when pinned is non-null. Otherwise the safe call
                    // passes null as statusBarFixed.
                    Column(
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        pinned.invoke(this)
                    }
                }
            },
            content = content
        )
        // Controls are laid out after the scroll area in the outer Column, with 24dp padding, so
        // they do not move with the scroll state.
        if (controls != null) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.Start
            ) {
                controls.invoke(this)
            }
        }
    }
}

@Composable
private fun ScrollViewWithAppBarBack(type: ScrollViewWithAppBarButtonType) {
    // Back is matched by type because it carries a BackButtonType. Menu and None are matched by
    // equality, and None renders nothing.
    when (type) {
        is ScrollViewWithAppBarButtonType.Back -> {
            BackButton(
                modifier = Modifier.fillMaxHeight(),
                type = type.type,
            )
        }
        ScrollViewWithAppBarButtonType.Menu -> {
            MenuIcon()
        }
        ScrollViewWithAppBarButtonType.None -> {
            //Do Nothing
        }
    }
}

@Composable
private fun ScrollViewWithAppBarTitle(
    title: String,
    modifier: Modifier = Modifier,
    centered: Boolean
) {
    // A centered title is limited to one line and ellipsized. Otherwise textAlign is null, so
    // alignment comes from the style, and the title may wrap to any number of lines.
    Text(
        text = title,
        modifier = modifier,
        color = Color.SurfaceGray06,
        textAlign = if (centered) TextAlign.Center else null,
        overflow = TextOverflow.Ellipsis,
        maxLines = if (centered) 1 else Int.MAX_VALUE,
        style = typography.h3
    )
}

@Preview
@Composable
private fun ScrollViewWithAppBarPreview2() {
    // The preview uses a time ten minutes in the past and an empty pinned block, so the countdown
    // and the fixed area are both composed.
    ScrollViewWithAppBar(
        title = "Sample long title for screen with content",
        time = DateTime.now().minus(Minutes.minutes(10)),
        pinned = {

        },
    ) {

    }
}
