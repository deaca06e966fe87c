/*
 * Marks a step factory able to draw info content from a commit callback and template.
 */
package com.melnolio.delivery.orders.types

import androidx.compose.runtime.Composable
import com.melnolio.delivery.orders.presentation.root.StepCommitConfig

interface WithInfo {
    @Composable
    fun InfoSpec(commit: suspend (StepCommitConfig) -> Unit, template: ScreenContentTemplate)
}
