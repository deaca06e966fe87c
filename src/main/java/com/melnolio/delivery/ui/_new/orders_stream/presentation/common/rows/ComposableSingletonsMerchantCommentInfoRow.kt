package com.melnolio.delivery.ui._new.orders_stream.presentation.common.rows

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * The lambda is stored in an object, so every caller shares one instance.
 */
@Suppress("ClassName", "PropertyName")
internal object `ComposableSingletons$MerchantCommentInfoRowKt` {
    // Content of the "generate comment" button
    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text(text = "Generate comment")
    }
}
