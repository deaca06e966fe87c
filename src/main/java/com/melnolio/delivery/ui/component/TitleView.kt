/*
 * Shows a title string in the h3 style with the surfaceGray06 color.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.surfaceGray06

@Composable
fun TitleView(
    title: String,
    modifier: Modifier = Modifier,
    align: TextAlign? = null
) {
    Text(
        text = title,
        modifier = modifier,
        color = Color.surfaceGray06,
        textAlign = align ?: TextAlign.Left,
        style = Typography.h3
    )
}
