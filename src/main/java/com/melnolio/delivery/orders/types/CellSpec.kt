/*
 * Data for a list cell: a required caption, plus an optional badge, body text and extra composable
 * content that runs with a ColumnScope receiver.
 */
package com.melnolio.delivery.orders.types

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melnolio.delivery.orders.presentation.common.StatusBadgeType

data class CellSpec(
    val caption: String,
    val badge: StatusBadgeType? = null,
    val bodyText: String? = null,
    val features: (@Composable ColumnScope.() -> Unit)? = null
)
