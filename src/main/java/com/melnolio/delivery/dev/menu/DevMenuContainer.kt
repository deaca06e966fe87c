/*
 * Overlays a developer menu on any view: wrapWithDevMenu stacks the original view and a
 * ComposeView in a FrameLayout, and the ComposeView hosts DevMenuContainer. That composable draws
 * an app-info label from the view model's appInfo flow in the top end corner. Tapping the label
 * sets local state that shows a modal bottom sheet with DevMenu, and dismissing the sheet clears
 * it.
 */
package com.melnolio.delivery.dev.menu

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.koin.androidx.compose.koinViewModel

/**
 * Returns the new container, so callers must attach the result in place of the receiver.
 */
fun View.withDevMenu(): View = wrapWithDevMenu(this)

/**
 * Places [contentView] in a full-size container with a dev menu overlay drawn on top of it.
 */
fun wrapWithDevMenu(
    contentView: View,
): View {
    val context = contentView.context

    // The container fills its parent, and addView gives contentView new MATCH_PARENT layout params
    // in place of its own.
    val frameLayout = FrameLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
    }

    val composeView = ComposeView(context).apply {
        setContent {
            DevMenuContainer()
        }
    }

    // A FrameLayout draws its children in insertion order, so adding contentView first keeps the
    // ComposeView overlay above it.
    frameLayout.addView(
        contentView,
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT,
    )
    frameLayout.addView(
        composeView,
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT,
    )

    return frameLayout
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DevMenuContainer(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit = { },
) {
    // koinViewModel resolves the view model from the Koin graph, scoped to the nearest
    // ViewModelStoreOwner.
    val viewModel: DevMenuViewModel = koinViewModel()
    val appInfo by viewModel.appInfo.collectAsState()
    // Sheet visibility is local to this composition; remember keeps it across recompositions but
    // not across configuration changes.
    var devMenuVisible by remember { mutableStateOf(false) }
    // skipPartiallyExpanded makes the sheet open straight to full height.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    Box(modifier = modifier.fillMaxSize()) {
        // content is composed first so the label and the sheet render above it.
        content()

        // App info label in the top end corner; tapping it opens the dev menu sheet
        Text(
            text = appInfo,
            modifier = Modifier
                .safeDrawingPadding()
                .align(Alignment.TopEnd)
                .clip(RoundedCornerShape(8.dp))
                .clickable(onClick = { devMenuVisible = true })
                .padding(horizontal = 6.dp, vertical = 4.dp),
            color = Color.Black.copy(alpha = 0.3f),
            fontSize = 13.sp,
            maxLines = 1,
        )

        if (devMenuVisible) {
            ModalBottomSheet(
                onDismissRequest = { devMenuVisible = false },
                sheetState = bottomSheetState,
                containerColor = Color.White,
                tonalElevation = 0.dp,
                content = {
                    DevMenu()
                },
            )
        }
    }
}
