/*
 * Shows a full-screen white cover with a centered 48dp spinner tinted notificationInformation03,
 * for use while content loads. The private preview renders it with default arguments.
 */
package com.melnolio.delivery.ui.order.composeviews.base

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.theme.notificationInformation03

@Composable
fun LoadingScreen(modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so fillMaxSize and the white background apply after
    // anything it sets, such as padding.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(color = Color.White),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(48.dp),
            color = notificationInformation03
        )
    }
}

@Composable
@Preview
private fun LoadingScreenPreview() {
    LoadingScreen()
}
