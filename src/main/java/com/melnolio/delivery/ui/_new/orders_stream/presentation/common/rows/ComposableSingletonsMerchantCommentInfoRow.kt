/*
 * Holds one shared composable lambda that shows a fixed English label inside a RowScope. It is
 * kept as a val, so callers reuse the same instance.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsMerchantCommentInfoRow {
    // Content of the "generate comment" button
    internal val generateCommentButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Generate comment")
    }
}
