/*
 * Shows short-lived notification banners at the top of the screen, over an activity's content.
 * Banner takes a request from a caller's state and emits it into the shared
 * BannerHolder.bannerData. If a banner is already showing, it first clears that banner so the new
 * one animates in fresh. BannerLayout collects that value, keeps the last banner for the exit
 * animation, and starts a 4-second auto-hide job for each banner. Display takes two passes: an
 * invisible copy measures the banner's height, then the banner is drawn in a FullScreen sub-panel
 * window sized from that height. When the exit animation disposes the banner, the holder, last
 * banner and measured height are reset.
 */
package com.melnolio.delivery.ui.component

import android.graphics.Rect
import android.view.Gravity
import android.view.WindowManager
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnolio.delivery.ui.modifier.noRippleClickable
import com.melnolio.delivery.ui.text.toLocalizedString
import com.melnolio.delivery.ui.theme.notificationError03
import com.melnolio.delivery.ui.theme.notificationInformation03
import com.melnolio.delivery.ui.theme.notificationSuccess03
import com.melnolio.delivery.ui.util.getActivityWindow
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

@Composable
fun Banner(data: MutableState<BannerData?>) {
    // Keyed on the request id, so each new request restarts this effect; once the request is
    // consumed below, the key becomes null and the restarted effect returns immediately.
    LaunchedEffect(data.value?.id) {
        data.value ?: return@LaunchedEffect
        // Emitting null and waiting 400 ms lets the layout hide the current banner before the new
        // one arrives, instead of swapping its content in place.
        if (BannerHolder.bannerData.value != null) {
            BannerHolder.bannerData.emit(null)
            delay(400)
        }
        BannerHolder.bannerData.emit(data.value)
        // Consuming the request lets the same state carry the next one.
        data.value = null
    }
}

private fun BannerType.color() = when (this) {
    BannerType.INFO -> Color.notificationInformation03
    BannerType.SUCCESS -> Color.notificationSuccess03
    BannerType.ERROR -> Color.notificationError03
}

@Composable
fun BannerLayout(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    val banner = BannerHolder.bannerData.collectAsState()
    val scope = rememberCoroutineScope()
    // Holds the banner being drawn even after bannerData turns null, so the exit animation still
    // has content to show.
    val lastBanner = remember { mutableStateOf<BannerData?>(null) }

    // Auto-hide job; it is cancelled before any new timer starts and in hide(), so an older timer
    // cannot clear a newer banner early.
    val timer = remember { mutableStateOf<Job?>(null) }

    fun hide() {
        timer.value?.cancel()
        BannerHolder.bannerData.value = null
    }

    // For each non-null value, the banner is recorded and a fresh 4000 ms timer replaces the old
    // one; a null value cancels the timer through hide().
    LaunchedEffect(banner.value) {
        if (banner.value != null) {
            lastBanner.value = banner.value
            timer.value?.cancel()
            timer.value = scope.launch {
                delay(4000)
                BannerHolder.bannerData.value = null
            }
        } else {
            hide()
        }
    }

    // Remembered once and shared by both the expand and shrink transitions.
    val spec = remember { spring<IntSize>() }
    val shape = RoundedCornerShape(8.dp)

    // Null means the current banner has not been measured yet, which selects the invisible
    // measuring pass below.
    val contentHeightPx = remember { mutableStateOf<Int?>(null) }

    @Composable
    fun BannerBody(
        data: BannerData,
        modifier: Modifier = Modifier,
        onSizeChanged: (size: Int) -> Unit = {},
        onTap: () -> Unit = {},
    ) {
        // onSizeChanged comes first in the chain, so the reported height includes the status bar
        // padding and both paddings: the full height the overlay window must have.
        Box(
            modifier
                .onSizeChanged {
                    onSizeChanged(it.height)
                }
                .statusBarsPadding()
                .padding(20.dp)
                .shadow(5.dp, shape)
                .noRippleClickable(onTap)
                .background(data.type.color(), shape)
                .fillMaxWidth()
                .padding(12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(
                    text = data.title.resolveToString(),
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                )
                val detail = data.detail?.resolveToString()
                // The detail line appears only when it resolves to non-empty text; the title is
                // always shown.
                if (!detail.isNullOrEmpty()) {
                    Text(
                        text = detail,
                        color = Color.White,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Light,
                    )
                }
            }
        }
    }

    Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        content()

        // Drawn only between a banner's arrival and the disposal of its exit animation.
        if (lastBanner.value != null) {
            // In the first phase, we display the banner here without an overlay to measure its height.
            if (contentHeightPx.value == null) {
                // Forcing the full screen width makes the hidden measurement wrap text the same
                // way as the full-width overlay.
                val configuration = LocalConfiguration.current
                BannerBody(
                    lastBanner.value!!,
                    Modifier.alpha(0f)
                        .focusable(enabled = false)
                        .requiredWidth(configuration.screenWidthDp.dp),
                    onSizeChanged = {
                        contentHeightPx.value = it
                    })
            } else {
                val activityWindow = getActivityWindow()
                FullScreen({
                    // Window parameters are applied only when the activity window and a measured
                    // height are both available.
                    if (activityWindow != null && contentHeightPx.value != null) {
                        title = "banner"
                        type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL
                        gravity = Gravity.TOP
                        flags =
                            flags or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL // pass touches outside the overlay to windows below
                        // Without a tap handler the overlay never takes focus, so input keeps
                        // going to the screen below.
                        if (lastBanner.value?.onTap == null)
                            flags =
                                flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE // make overlay not active, allow interacting with components below
                        val rect = Rect()
                        activityWindow.decorView.getWindowVisibleDisplayFrame(rect)
                        // Example: a visible frame top of 63 px and a measured banner of 210 px
                        // give a 273 px window.
                        height = rect.top + contentHeightPx.value!!
                    }
                }) {
                    Box(
                        Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopCenter,
                    ) {
                        val hasBanner = banner.value != null
                        // Starts false and is set in an effect, so AnimatedVisibility sees a
                        // false-to-true change and plays the enter animation; a null banner later
                        // flips it back and plays the exit.
                        val visible = remember {
                            mutableStateOf(false)
                        }
                        LaunchedEffect(hasBanner) {
                            visible.value = banner.value != null
                        }
                        AnimatedVisibility(
                            visible.value,
                            enter = expandVertically(spec),
                            exit = shrinkVertically(spec)
                        ) {
                            // The early return covers the case where lastBanner has already been
                            // cleared.
                            val bannerData = lastBanner.value ?: return@AnimatedVisibility
                            // Tapping hides the banner first, then runs the caller's handler.
                            BannerBody(bannerData, onTap = {
                                hide()
                                bannerData.onTap?.invoke()
                            })
                            // onDispose runs when AnimatedVisibility removes the content after the
                            // exit animation. It passes the id to BannerHolder.hide and clears
                            // both states, so the next banner is measured again.
                            DisposableEffect(Unit) {
                                onDispose {
                                    BannerHolder.hide(bannerData.id)
                                    lastBanner.value = null
                                    contentHeightPx.value = null
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Each button press posts a banner with a random number in its title and a random type.
 */
@Composable
private fun BannerPreview() {
    val data = remember { mutableStateOf<BannerData?>(null) }
    BannerLayout {
        Column(Modifier.fillMaxSize()) {
            Spacer(Modifier.fillMaxHeight().weight(1f, false))
            Button(onClick = {
                val text = Random.nextInt()
                data.value = BannerData(
                    "Test: $text".toLocalizedString(),
                    "foo bar".toLocalizedString(),
                    BannerType.entries.random()
                )
            }) {
                Text("Show banner")
            }
        }
        // Banner sits inside the layout's content and forwards each new request from the button to
        // BannerHolder.
        Banner(data)
    }
}
