package com.melnolio.delivery.ui.wizard.region

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.melnolio.delivery.resources.R

// Title shown in the country selection top app bar
internal val regionTopBarTitle: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.select_country_title),
        modifier = Modifier.fillMaxWidth(),
        color = Color.Black,
        fontSize = 30.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )
}
