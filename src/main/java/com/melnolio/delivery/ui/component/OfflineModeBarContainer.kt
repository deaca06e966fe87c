/*
 * Stacks OfflineModeBar above a content area inside a full-size column. The bar pads for the
 * status bar itself, so the content Box below marks that inset as consumed, which keeps
 * inset-aware content inside it from padding for the status bar a second time.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * 离线模式条容器
 *
 * 为内容添加离线模式提示条
 *
 * @param visible 是否显示
 * @param text 提示文本
 * @param modifier 修饰符
 * @param content 主内容
 */
@Composable
fun OfflineModeBarContainer(
    visible: Boolean,
    text: String,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The caller's modifier goes to the Column, so the bar is called with its own default
        // modifier.
        OfflineModeBar(visible, text)

        // weight(1f) gives the content whatever height the bar leaves, so the content area grows
        // when the bar collapses.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .consumeWindowInsets(WindowInsets.statusBars.only(WindowInsetsSides.Vertical)),
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
    }
}
