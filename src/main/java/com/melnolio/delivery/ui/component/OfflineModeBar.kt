/*
 * Shows a full-width warning strip at the top of the screen that animates in and out with a
 * visibility flag. The outer Box always pads for the status bar and paints it with an animated
 * color, so the status bar area takes the warning color while visible and fades to transparent
 * when hidden. Beneath it, AnimatedVisibility slides and fades the centered white text in and out.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.notificationWarning03

/**
 * 离线模式提示条
 *
 * 显示在屏幕顶部，提示用户当前处于离线状态
 *
 * @param visible 是否显示
 * @param text 提示文本
 * @param modifier 修饰符
 */
@Composable
fun OfflineModeBar(
    visible: Boolean,
    text: String,
    modifier: Modifier = Modifier
) {
    // Animating the color instead of switching it lets the status bar background fade in step with
    // the text animation below.
    val containerColor by animateColorAsState(if (visible) notificationWarning03 else Color.Transparent)
    // The background is applied before statusBarsPadding, so the color also fills the status bar
    // inset, not just the text area.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(containerColor)
            .statusBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // When visible turns false, the text is removed after its exit animation, which leaves the
        // Box only as tall as the status bar padding.
        AnimatedVisibility(
            visible = visible,
            enter = slideInVertically() + fadeIn(),
            exit = slideOutVertically() + fadeOut()
        ) {
            Text(
                text = text,
                modifier = modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp, bottom = 10.dp, start = 10.dp, end = 10.dp)
                    .wrapContentHeight(Alignment.CenterVertically),
                color = Color.White,
                textAlign = TextAlign.Center,
                style = Typography.overline.copy(fontSize = 14.sp, lineHeight = 18.sp)
            )
        }
    }
}
