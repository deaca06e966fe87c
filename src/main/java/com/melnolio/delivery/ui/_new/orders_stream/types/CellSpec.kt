/*
 * Holds what a list cell draws for a step: a required caption, plus an optional badge, body text
 * and extra composable rows laid out in a column.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melnolio.delivery.ui._new.orders_stream.presentation.common.StatusBadgeType

data class CellSpec(
    val caption: String,
    val badge: StatusBadgeType? = null,
    val bodyText: String? = null,
    val features: (@Composable ColumnScope.() -> Unit)? = null
)
