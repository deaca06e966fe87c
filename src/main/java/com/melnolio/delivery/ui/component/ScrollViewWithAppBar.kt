/*
 * Lays out a scrolling screen whose header collapses as the user scrolls. The header has a fixed
 * 60dp top row that cross-fades between an expanded and a collapsed variant, a large app bar whose
 * visible height shrinks with scroll, an optional pinned section and a separator, all drawn over a
 * ScrollView. The core overload measures the app bar and pinned section with onSizeChanged into
 * shared float states. It turns the scroll position into a 0..1 transition value that drives
 * heights, alphas and the content's top padding. The other public overloads only assemble rows,
 * titles, buttons, an optional countdown and a footer, then delegate to it.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.ui.modifier.noRippleClickable
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.surfaceGray06

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.joda.time.Minutes

/**
 * Choice of leading control in the rows. ScrollViewWithAppBarBack renders None as nothing, Menu as
 * MenuIcon, and Back as a BackButton of the given type, Arrow by default.
 */
sealed class ScrollViewWithAppBarButtonType {
    data object None : ScrollViewWithAppBarButtonType()
    data object Menu : ScrollViewWithAppBarButtonType()
    data class Back(val type: BackButtonType = BackButtonType.Arrow) : ScrollViewWithAppBarButtonType()
}

/**
 * Turns a plain title string into the app bar, shown start-aligned with no line limit, and passes
 * everything else through unchanged.
 */
@Composable
fun ScrollViewWithAppBar(
    modifier: Modifier = Modifier,
    state: ScrollState = rememberScrollState(),
    collapsedBar: @Composable () -> Unit,
    expandedBar: @Composable () -> Unit,
    title: String,
    pinned: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    ScrollViewWithAppBar(
        modifier = modifier,
        state = state,
        collapsedBar = collapsedBar,
        expandedBar = expandedBar,
        appBar = { Title(title = title, wrapped = false) },
        pinned = pinned,
        content = content,
    )
}

/**
 * Core layout. Measured sizes flow back from the header through appBarHeight and pinnedHeight into
 * the content padding. The scroll position flows forward through screenTransition into the
 * header's heights and alphas. All heights here are plain dp floats, not pixels.
 */
@Composable
fun ScrollViewWithAppBar(
    modifier: Modifier = Modifier,
    state: ScrollState = rememberScrollState(),
    collapsedBar: @Composable () -> Unit,
    expandedBar: @Composable () -> Unit,
    appBar: @Composable () -> Unit,
    pinned: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    val density = LocalDensity.current
    // Height in dp of the pinned section as last reported by its onSizeChanged. It is read during
    // composition, so a new size recomposes the layout.
    val pinnedHeight = remember { mutableFloatStateOf(0f) }
    // Full, unshrunk app bar height in dp, written by the app bar's onSizeChanged. It is read by
    // screenTransition and by the scroll content's top padding.
    val appBarHeight = remember { mutableFloatStateOf(0f) }
    // 1 while the app bar is fully shown, 0 once it has been scrolled away
    val screenTransition by remember { derivedStateOf {
        // The scroll offset is in pixels, so it is converted to dp to match appBarHeight; for
        // example, 40dp scrolled against a 100dp app bar gives 1 - 0.4 = 0.6.
        val rawScroll = density.run { (state.value).toDp().value }
        1f - max(0f, min(1f, rawScroll / appBarHeight.floatValue))
    } }

    val hasPinned = pinned != null
    // Once the pinned slot is removed, its onSizeChanged no longer runs. Without this reset, its
    // last height would stay in pinnedHeight and leave an empty gap above the content.
    LaunchedEffect(hasPinned) {
        if (!hasPinned) {
            pinnedHeight.floatValue = 0f
        }
    }

    // Extra 24dp gap used only with a pinned section. It moves the app bar's 24dp bottom padding
    // to above the separator instead.
    val pinnedDiff = if (hasPinned) { 24f } else { 0f }

    val headerHeight = 60f
    // Top padding of the scroll viewport, covering the header parts that never move. With a 40dp
    // pinned section this is 40 + 60 + 24 = 124.
    val contentOffset = pinnedHeight.floatValue + headerHeight + pinnedDiff
    // Scrolling d dp lowers screenTransition by d / appBarHeight, so this equals appBarHeight - d
    // until it reaches 0. The bar therefore shrinks in step with the content moving up beneath it.
    val visibleAppBarHeight = screenTransition * appBarHeight.floatValue
    // the expanded bar only starts fading out after 30% of the transition
    val expandedBarVisibility = min(1f, max(0f, (screenTransition - 0.3f) * 1.5f))

    // Content is emitted first and the header second, so the header is drawn over the scrolling
    // content.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        ScrollViewWithAppBarScrollContent(
            contentOffset,
            state,
            appBarHeight
        ) { content.invoke() }
        // The whole header is one tap target. It animates the scroll back to 0, which also
        // re-expands the header.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .noRippleClickable { coroutineScope.launch { state.animateScrollTo(0) } },
            contentAlignment = Alignment.TopStart,
        ) {
            // The 60dp row, pinned section and pinnedDiff gap stacked here are the same amounts
            // summed into contentOffset, so the viewport starts under them.
            Column(verticalArrangement = Arrangement.spacedBy(0.dp), horizontalAlignment = Alignment.Start) {
                ScrollViewWithAppBarExpandedBar(expandedBarVisibility, headerHeight) { expandedBar.invoke() }
                ScrollViewWithAppBarAppBar(
                    visibleAppBarHeight,
                    expandedBarVisibility,
                    density,
                    pinnedDiff,
                    appBarHeight
                ) { appBar.invoke() }
                ScrollViewWithAppBarPinned(pinned, density, pinnedHeight)
                // With pinned content, the separator gets the 24dp gap above it that the app bar's
                // bottom padding gave up.
                Separator(Modifier.padding(top = pinnedDiff.dp))
            }
            // Emitted after the Column in the same top-aligned Box, this row sits over the
            // expanded row's 60dp slot and is drawn above it, so the two cross-fade in place.
            ScrollViewWithAppBarCollapsedBar(expandedBarVisibility, headerHeight) { collapsedBar.invoke() }
        }
    }
}

/**
 * Inside the viewport the content is pushed down by the full app bar height. At scroll 0 it sits
 * just below the expanded app bar, then moves up as the bar collapses.
 */
@Composable
private fun ScrollViewWithAppBarScrollContent(
    contentOffset: Float,
    state: ScrollState,
    appBarHeight: MutableFloatState,
    content: @Composable () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        ScrollView(
            Modifier.padding(top = (contentOffset + 1).dp),
            state = state,
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = appBarHeight.floatValue.dp)
                    .clipToBounds(),
                contentAlignment = Alignment.TopStart,
            ) {
                content()
            }
        }
    }
}

@Composable
private fun ScrollViewWithAppBarCollapsedBar(
    expandedBarVisibility: Float,
    height: Float,
    collapsedBar: @Composable () -> Unit,
) {
    // Alpha is the complement of the expanded row's, so at visibility 0.45 this row shows at 0.55.
    Box(
        modifier = Modifier
            .alpha(1f - expandedBarVisibility)
            .fillMaxWidth()
            .requiredHeight(height.dp)
            .padding(horizontal = 24.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The collapsed content is only composed once the expanded row has started to fade.
        if (expandedBarVisibility < 1f) {
            collapsedBar()
        }
    }
}

@Composable
private fun ColumnScope.ScrollViewWithAppBarExpandedBar(
    expandedBarVisibility: Float,
    height: Float,
    expandedBar: @Composable () -> Unit,
) {
    Box(
        modifier = Modifier
            .alpha(expandedBarVisibility)
            .fillMaxWidth()
            .requiredHeight(height.dp)
            .padding(horizontal = 24.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Mirror of the collapsed row: skipped entirely once fully faded out.
        if (expandedBarVisibility > 0f) {
            expandedBar()
        }
    }
}

@Composable
private fun ColumnScope.ScrollViewWithAppBarAppBar(
    visibleAppBarHeight: Float,
    expandedBarVisibility: Float,
    density: Density,
    pinnedDiff: Float,
    appBarHeight: MutableFloatState,
    appBar: @Composable () -> Unit,
) {
    // heightIn caps the slot at the visible height. wrapContentHeight(unbounded) still measures
    // the child at its natural height, bottom-aligned, so a shrinking slot pushes the top of the
    // bar upward. onSizeChanged comes after it, so it reports the natural height plus the
    // following paddings, keeping appBarHeight steady while the slot shrinks. Bottom padding is
    // 24dp without pinned content and 0 with it.
    Box(
        modifier = Modifier
            .heightIn(max = visibleAppBarHeight.dp)
            .alpha(expandedBarVisibility)
            .wrapContentHeight(
                unbounded = true,
                align = Alignment.Bottom
            )
            .onSizeChanged { size ->
                appBarHeight.floatValue = density.run { (size.height).toDp().value }
            }
            .padding(bottom = (24 - pinnedDiff).dp)
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .padding(top = 8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            appBar()
        }
    }
}

@Composable
private fun ColumnScope.ScrollViewWithAppBarPinned(
    pinned: (@Composable () -> Unit)?,
    density: Density,
    pinnedHeight: MutableFloatState,
) {
    // Nothing is emitted without pinned content; the caller's LaunchedEffect resets pinnedHeight
    // to 0 instead.
    if (pinned == null) { return }
    // onSizeChanged is first in the chain, so the reported height includes the 8dp top padding and
    // the pinned content.
    Box(
        modifier = Modifier
            .onSizeChanged { size ->
                pinnedHeight.floatValue = density.run { (size.height).toDp().value }
            }
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .padding(top = 8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        pinned()
    }
}

/**
 * Title-based overload with a back arrow. The expanded row holds only the arrow, the collapsed row
 * adds a single-line centered title, and the full title becomes the app bar. Pinned content is
 * given a Column scope with 10dp spacing.
 */
@Composable
fun ScrollViewWithAppBar(
    modifier: Modifier = Modifier,
    state: ScrollState = rememberScrollState(),
    title: String,
    pinned: (@Composable ColumnScope.() -> Unit)? = null,
    footer: (@Composable ColumnScope.() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(0.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f, fill = false) limits the scroll area to the height left after the footer.
        // This keeps the footer visible below it rather than pushed off screen.
        ScrollViewWithAppBar(
            Modifier
                .fillMaxHeight()
                .weight(1f, fill = false),
            state = state,
            collapsedBar = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ScrollViewWithAppBarBackArrow()
                    Title(Modifier
                        .fillMaxWidth()
                        .weight(1f, fill = false), title, wrapped = true)
                }
            },
            expandedBar = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ScrollViewWithAppBarBackArrow()
                }
            },
            appBar = { Title(title = title, wrapped = false) },
            pinned = pinned?.let {
                { Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) { it.invoke(this) } }
            },
            content = content,
        )
        // The footer sits outside both the scroll view and the header, so it never scrolls.
        if (footer != null) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                footer.invoke(this)
            }
        }
    }
}

@Composable
internal fun ScrollViewWithAppBarBackArrow() {
    BackButton(Modifier.fillMaxHeight(), BackButtonType.Arrow)
}

@Composable
private fun Title(modifier: Modifier = Modifier, title: String, wrapped: Boolean) {
    Text(
        text = title,
        modifier = modifier,
        color = Color.surfaceGray06,
        textAlign = if (wrapped) TextAlign.Center else null,
        overflow = TextOverflow.Ellipsis,
        maxLines = if (wrapped) 1 else Int.MAX_VALUE,
        style = Typography.h3,
    )
}

@Composable
private fun ScrollViewWithAppBarBack(type: ScrollViewWithAppBarButtonType) {
    when (type) {
        ScrollViewWithAppBarButtonType.None -> {}
        ScrollViewWithAppBarButtonType.Menu -> MenuIcon()
        is ScrollViewWithAppBarButtonType.Back -> BackButton(Modifier.fillMaxHeight(), type.type)
    }
}

@Composable
private fun ScrollViewWithAppBarTitle(title: String, modifier: Modifier = Modifier, wrapped: Boolean) {
    Text(
        text = title,
        modifier = modifier,
        color = Color.surfaceGray06,
        textAlign = if (wrapped) TextAlign.Center else null,
        overflow = TextOverflow.Ellipsis,
        maxLines = if (wrapped) 1 else Int.MAX_VALUE,
        style = Typography.h3,
    )
}

@Composable
@Preview
private fun ScrollViewWithAppBarPreview() {
    // No title argument is passed, so this resolves to the core overload with custom rows around a
    // fixed 700×350dp content box.
    ScrollViewWithAppBar(
        collapsedBar = {
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                ScrollViewWithAppBarPreviewButton()
                ScrollViewWithAppBarTitle("Sample long title", Modifier.weight(1f), wrapped = true)
            }
        },
        expandedBar = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                ScrollViewWithAppBarPreviewButton()
                Spacer(modifier = Modifier.weight(1f))
            }
        },
        appBar = { Title(title = "Sample long title for screen with content", wrapped = false) },
        pinned = {
            Text(
                text = "Sample pinned text",
                style = Typography.h3,
            )
        },
    ) {
        Box(
            modifier = Modifier
                .size(700.dp, 350.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "Sample scroll content",
                color = Color.surfaceGray06,
                style = Typography.h3,
            )
        }
    }
}

@Composable
internal fun ScrollViewWithAppBarPreviewButton() {
    BackButton(Modifier.fillMaxHeight())
}

/**
 * Like the title-only overload, but the leading control comes from buttonType. When time is given,
 * a CountDownText ends both rows, with true passed in the collapsed row and false in the expanded
 * one.
 */
@Composable
fun ScrollViewWithAppBar(
    modifier: Modifier = Modifier,
    state: ScrollState = rememberScrollState(),
    title: String,
    time: DateTime? = null,
    buttonType: ScrollViewWithAppBarButtonType = ScrollViewWithAppBarButtonType.Back(BackButtonType.Arrow),
    pinned: (@Composable ColumnScope.() -> Unit)? = null,
    footer: (@Composable ColumnScope.() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(0.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        ScrollViewWithAppBar(
            Modifier
                .fillMaxHeight()
                .weight(1f, fill = false),
            state = state,
            collapsedBar = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ScrollViewWithAppBarBack(buttonType)
                    ScrollViewWithAppBarTitle(title, Modifier
                        .fillMaxWidth()
                        .weight(1f, fill = false), wrapped = true)
                    if (time != null) {
                        CountDownText(time, true)
                    }
                }
            },
            expandedBar = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ScrollViewWithAppBarBack(buttonType)
                    // Fills the free width so the countdown ends up at the row's end.
                    Spacer(modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, fill = false))
                    if (time != null) {
                        CountDownText(time, false)
                    }
                }
            },
            appBar = { ScrollViewWithAppBarTitle(title, wrapped = false) },
            pinned = pinned?.let {
                { Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) { it.invoke(this) } }
            },
            content = content,
        )
        if (footer != null) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                footer.invoke(this)
            }
        }
    }
}

@Composable
@Preview
private fun ScrollViewWithAppBarPreview2() {
    // Passing time resolves this to the overload that takes time and buttonType. The time is ten
    // minutes before the moment of rendering.
    ScrollViewWithAppBar(
        title = "Sample long title for screen with content",
        time = DateTime.now().minus(Minutes.minutes(10)),
        pinned = {
            Text(
                text = "Sample pinned text",
                style = Typography.h3,
            )
        },
    ) {
        Box(
            modifier = Modifier
                .size(700.dp, 350.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "Sample scroll content",
                color = Color.surfaceGray06,
                style = Typography.h3,
            )
        }
    }
}
