/*
 * Marks a step factory able to draw a details screen from a commit callback and template.
 */
package com.melnolio.delivery.orders.types

import androidx.compose.runtime.Composable
import com.melnolio.delivery.orders.presentation.root.StepCommitConfig

interface WithDetails {
    @Composable
    fun DetailsSpec(commit: suspend (StepCommitConfig) -> Unit, template: ScreenContentTemplate)
}
