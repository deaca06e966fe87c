/*
 * Full-screen offline notice: a centered message and a full-width retry button that calls
 * onRetryClick, drawn on the light surface colour inside safe-drawing insets.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import com.melnolio.delivery.ui.theme.surfaceLight

@Composable
fun NetworkErrorScreen(
    onRetryClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Order matters: background comes before safeDrawingPadding, so the colour fills the whole
    // area while content stays inset, and the 16dp horizontal padding sits inside those insets.
    Column(
        modifier = modifier
            .fillMaxSize()
            .clickable(
                enabled = false,
                onClick = { },
            )
            .background(surfaceLight)
            .safeDrawingPadding()
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // Centered so a wrapped message stays balanced across lines.
        Text(
            text = stringResource(R.string.no_network_error),
            color = Color.Black,
            fontSize = 20.sp,
            textAlign = TextAlign.Center,
        )

        VerticalSpacer(16)

        // Retry only invokes the caller's callback; this screen keeps no state of its own.
        PrimaryTextButton(
            text = stringResource(R.string.retry_btn),
            modifier = Modifier.fillMaxWidth(),
            onClick = onRetryClick,
        )
    }
}
