/*
 * Capability for step factories that compose a details body, given a screen template and a suspend
 * commit callback.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import androidx.compose.runtime.Composable
import com.melnolio.delivery.ui._new.orders_stream.presentation.root.StepCommitConfig

internal interface WithDetails {
    @Composable
    fun DetailsSpec(
        commit: suspend (StepCommitConfig) -> Unit,
        template: ScreenContentTemplate,
    )
}
