/*
 * Holds a shared ColumnScope slot lambda that draws a single merchant InfoRow.
 */
package com.melnolio.delivery.orders.presentation.common

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.melnolio.delivery.orders.presentation.common.rows.InfoRow
import com.melnolio.delivery.ui.R

/**
 * The icon is loaded from the ui module's drawables, and the row text is a fixed literal passed
 * straight to InfoRow.
 */
internal val merchantInfoRowContent: @Composable ColumnScope.() -> Unit = {
    InfoRow(icon = painterResource(R.drawable.ic_merchant), text = "Fuagra!")
}
